package app.ui.callbacks

import android.text.Editable
import android.view.View
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.activity.BaseActivity

class SearchHistoryItemClickListener(private val output: PlaylistAddFragment) : FooterMenuFragment.OnMenuItemClickListener {
    /**
     * The id is the sort order chosen (the chosen one again flips its direction). The slide-in
     * menu is redrawn with the new selection, and the current search text is searched again.
     */
    override fun onItemClick(position: Int, view: View) {
        output.viewModel.preferenceUseCase.toggleSortOrder(position)
        val activity: BaseActivity? = output.getBaseActivity()
        activity?.updateSlideInMenu(ArrayList(output.viewModel.buildSortOptions()))
        val text: Editable? = output.binding.editSearch.text
        if (text != null) {
            output.viewModel.fetchMusicsByReadingMultiple(text.toString())
        }
    }
}
