/*
 * On a successful result, clears the video program info's favorite flag and passes the new state
 * to the page fragment; failure changes nothing.
 */
package app.ui

import com.ixvano.android.dhits.data.VideoProgramInfo
import app.fragment.BaseFragment

class RemoveFavoriteCallback(
    private val info: VideoProgramInfo,
    private val fragment: VideoProgramPageFragment
) : BaseFragment.FavoriteCallback {
    override fun onResult(success: Boolean) {
        if (success) {
            info.isFavorite = false
            val isFav = info.isFavorite
            fragment.updateFavoriteState(isFav)
        }
    }
}
