/*
 * Maps the app bar's collapse offset onto a 0–255 title alpha on the artist-albums fragment. The
 * title is fully opaque once the offset uses up the height left above the toolbar.
 */
package app.ui.callbacks

import com.google.android.material.appbar.AppBarLayout

/**
 * Updates the toolbar alpha from the app bar's collapse offset.
 */
class ArtistAlbumsAppBarOffsetListener(private val output: LibraryArtistAlbumsFragment) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

        val range = (appBarLayout?.height ?: 0) - (output.toolbar?.height ?: 0)
        val step = range / 255.0f
        val v = (appBarLayout?.height ?: 0) - (output.toolbar?.height ?: 0) + verticalOffset
        if (v == 0) {
            output.setTitleAlpha(255.0f)
        } else {
            // Example: an app bar of 610 and a toolbar of 100 give a step of 2, so an offset of
            // -100 gives an alpha of 50.
            output.setTitleAlpha(verticalOffset * -1 / step)
        }
    }
}
