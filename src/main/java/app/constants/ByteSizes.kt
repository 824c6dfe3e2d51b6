/*
 * Binary byte-size units as BigDecimal, with GB and MB aliasing the lowercase values.
 */
package app.constants

import java.math.BigDecimal
import kotlin.math.pow

object ByteSizes {
    val gigabyte = BigDecimal(1024.0.pow(3))
    val megabyte = BigDecimal(1024.0.pow(2))
    val GB: BigDecimal get() = gigabyte
    val MB: BigDecimal get() = megabyte
}
