package util

import kotlin.math.roundToInt

/** A pixel size held as a float (as Resources.getDimension gives it), rounded to whole pixels. */
fun Float.toPixelSize(): Int = roundToInt()
