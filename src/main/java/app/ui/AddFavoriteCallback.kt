/*
 * On a successful favorite result, marks the video program info as favorite and updates the page
 * fragment's favorite display; failure changes nothing.
 */
package app.ui

import com.ixvano.android.dhits.data.VideoProgramInfo
import app.fragment.BaseFragment

class AddFavoriteCallback(
    private val info: VideoProgramInfo,
    private val fragment: VideoProgramPageFragment
) : BaseFragment.FavoriteCallback {
    override fun onResult(success: Boolean) {
        if (success) {
            info.isFavorite = true
            val isFav = info.isFavorite
            fragment.updateFavoriteState(isFav)
        }
    }
}
