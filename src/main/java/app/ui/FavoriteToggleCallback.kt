package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.outline.Program

class FavoriteToggleCallback(val program: Program, val fragment: ProgramDetailFragment2) : BaseFragment.FavoriteCallback {
    public override fun onFavoriteChanged(succeeded: Boolean) {
        // On failure the program is left unchanged and the fragment is not updated.
        if (succeeded) {
            program.setFavorite(0)
            val programIsFavorite = program.isFavorite
            fragment.updateFavoriteState(programIsFavorite)
        }
    }
}
