/*
 * Shared Compose helpers: a thin progress bar with no thumb, a click modifier with a soft
 * unbounded ripple, and a Dp-to-Sp conversion that uses the current screen density.
 */
package app.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.ixvano.android.dhits.R

/**
 * Draws a 4 dp gray track with a red fill whose width is the given fraction of the track, so
 * progress is expected in the range 0 to 1; for example, 0.25 fills a quarter.
 */
@Composable
fun NoThumbSlider(
    progress: Float,
    modifier: Modifier = Modifier,
    activeColor: Color = colorResource(R.color.alvono_red),
    backgroundColor: Color = colorResource(R.color.alvono_gray),
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
    ) {
        // The fill sits at the track's start because Box aligns children top-start by default, and
        // its own rounded clip keeps the leading edge of the fill rounded.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .clip(RoundedCornerShape(4.dp))
                .background(activeColor)
        )
    }
}

/**
 * タップしたときのエフェクトを変える（落ち着いた色の、範囲外にも広がるリップル）
 */
@Composable
fun Modifier.Companion.clickableController(
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier = clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = ripple(
        color = colorResource(R.color.alvono_light_gray),
        radius = 34.dp,
        bounded = false
    ),
    enabled = enabled,
    onClick = onClick
)

/**
 * This reads LocalDensity, so it can only run during composition; the result is the Dp value
 * divided by the font scale, so 16.dp at a font scale of 1.5 gives about 10.67.sp.
 */
@Composable
fun Dp.dpToSp(): TextUnit = with(LocalDensity.current) { this@dpToSp.toSp() }
