/*
 * Translates app bar collapse into ProgramPageFragment's title alpha, on a 0 to 255 scale, and
 * sets the play layout background. The play layout is transparent while the bar is partly expanded
 * and light gray once the bar is fully collapsed.
 */
package app.ui

import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.ixvano.android.dhits.R

class ParallaxOffsetListener(
	val fragment: ProgramPageFragment,
) : AppBarLayout.OnOffsetChangedListener {

	override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
		val fragment = fragment
		val toolbarHeight = if (fragment.toolbar != null) fragment.toolbar!!.height else 0

		val range = (appBarLayout.height - toolbarHeight).toFloat()
		val abs = -verticalOffset
		// Fully collapsed when the offset consumes the whole scrollable range
		if (appBarLayout.height - toolbarHeight + verticalOffset != 0) {
			// For example, with height 400 and toolbar 100 the range is 300; at offset -150 the
			// alpha is 150 / (300 / 255) = 127.5.
			fragment.setTitleAlpha(abs / (range / 255))
			if (fragment.getContext() != null && fragment.playLayout != null) {
				fragment.playLayout!!.setBackgroundColor(
					ContextCompat.getColor(
						fragment.getContext()!!, R.color.transparent
					)
				)
			}
		} else {
			fragment.setTitleAlpha(255f)
			if (fragment.getContext() != null && fragment.playLayout != null) {
				fragment.playLayout!!.setBackgroundColor(
					ContextCompat.getColor(fragment.getContext()!!,
						R.color.background_light_gray_transparent
					)
				)
			}
		}
	}
}
