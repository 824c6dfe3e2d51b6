/*
 * When the favorite request reports success, calls setFavorite(0) on the program and refreshes the
 * fragment's favorite display from isFavorite. A false result changes nothing.
 */
package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.outline.Program

class FavoriteToggleCallback(val program: Program, val fragment: ProgramPageFragment) : BaseFragment.FavoriteCallback {
    override fun onResult(result: Boolean) {
        if (result) {
            program.setFavorite(0)
            val programIsFavorite = program.isFavorite
            fragment.updateFavoriteState(programIsFavorite)
        }
    }
}
