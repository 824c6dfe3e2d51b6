package app.ui

import app.fragment.BaseFragment
import com.google.android.material.appbar.AppBarLayout

/**
 * Adjusts the collapsing-header title's opacity as the app bar scrolls. kind 0 requires owner to
 * be an AlbumDetailFragment; any other kind takes any fragment. A wrong pairing throws
 * ClassCastException.
 */
class ItemSelectListener(private val owner: BaseFragment, private val kind: Int) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        when (kind) {
            0 -> {
                val f = owner as AlbumDetailFragment
                // Scroll range is the app bar height minus the pinned toolbar. Offset runs from 0
                // when expanded to -max when collapsed.
                val max: Float = (appBarLayout.height - (owner.toolbar?.height ?: 0)).toFloat()
                val distance = (appBarLayout.height - (owner.toolbar?.height ?: 0) + offset)
                if (0 != distance) {
                    val alphaOffset = -1 * offset
                    // Maps -offset linearly onto 0..255. Example: height 600, toolbar 150 gives
                    // max 450. An offset of -225 gives 225 / (450 / 255) = 127.5.
                    f.setTitleAlpha(alphaOffset / (max / 255))
                } else {
                    // A distance of 0 means fully collapsed, so the title is fully opaque.
                    f.setTitleAlpha(255F)
                }
            }
            else -> {
                val totalRange = (appBarLayout.height - (owner.toolbar?.height ?: 0)).toFloat()
                val distance = (appBarLayout.height - (owner.toolbar?.height ?: 0) + offset)
                if (0 != distance) {
                    val alphaOffset = -1 * offset
                    owner.setTitleAlpha(alphaOffset / (totalRange / 255))
                } else {
                    owner.setTitleAlpha(255F)
                }
            }
        }
    }
}
