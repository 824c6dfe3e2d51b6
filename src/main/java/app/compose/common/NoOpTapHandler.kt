/*
 * A tap callback that accepts an Offset and ignores it.
 */
package app.compose.common

import androidx.compose.ui.geometry.Offset

object NoOpTapHandler: (Offset) -> Unit {
    override fun invoke(p1: Offset) {
    }
}
