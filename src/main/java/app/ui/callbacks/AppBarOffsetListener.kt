/*
 * Fades the owner's title in as its app bar collapses, from 0 fully expanded to 255 once only the
 * toolbar height remains.
 */
package app.ui.callbacks

import app.fragment.BaseFragment
import com.google.android.material.appbar.AppBarLayout

internal class AppBarOffsetListener(private val owner: BaseFragment) : AppBarLayout.OnOffsetChangedListener {
    // Scales the title alpha (0-255) with how far the app bar has collapsed
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val maxOffset = (appBarLayout.height - (owner.toolbar?.height ?: 0)).toFloat()
        if (appBarLayout.height - (owner.toolbar?.height ?: 0) + verticalOffset == 0) {
            owner.setTitleAlpha(255f)
        } else {
            // For example, with a bar of 300 and a toolbar of 100, maxOffset is 200, and an offset
            // of -100 gives 127.5.
            owner.setTitleAlpha(-verticalOffset.toFloat() / (maxOffset / 255))
        }
    }
}
