/*
 * On a true result, marks the program as a favorite and passes its read-back state to the page; a
 * false result changes nothing.
 */
package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.outline.Program

class FavoriteToggleListener(
    private val version: Program,
    private val owner: ProgramPageFragment,
) : BaseFragment.FavoriteCallback {
    override fun onResult(isFavorite: Boolean) {
        if (isFavorite) {
            version.setFavorite(1)
            val isFav = version.isFavorite
            owner.updateFavoriteState(isFav)
        }
    }
}
