package app.ui.callbacks

import android.text.Editable
import android.view.View
import app.navigation.getBaseActivity
import app.ui.FooterMenuFragment
import com.ixvano.android.dhits.activity.BaseActivity

class SearchHistoryItemClickListener(private val output: PlaylistAddFragment) : FooterMenuFragment.OnMenuItemClickListener {
    /**
     * The position indexes the history repository. The slide-in menu gets a copy of what remains,
     * and the current search text is searched again.
     */
    override fun onItemClick(position: Int, view: View) {
        output.viewModel.searchHistoryRepository.remove(position)
        val activity: BaseActivity? = output.getBaseActivity()
        activity?.updateSlideInMenu(ArrayList(output.viewModel.searchHistory()))
        val text: Editable? = output.binding.search.text
        if (text != null) {
            output.viewModel.search(text.toString())
        }
    }
}
