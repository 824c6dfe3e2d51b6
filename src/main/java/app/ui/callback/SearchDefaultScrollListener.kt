/*
 * Reports each scroll of the program ranking list, with its vertical offset and the fragment's
 * referer name, to the search view model.
 */
package app.ui.callback

import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.component.EmptyRecyclerView
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

class SearchDefaultScrollListener(
    val fragment: ProgramRankingFragment,
    layoutManager: RecyclerView.LayoutManager?
) : EmptyRecyclerView.EndlessScrollListener(layoutManager) {
    /**
     * Load-more does nothing here; scrolls are only forwarded.
     */
    override fun onLoadMore() {}
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The base EndlessScrollListener handling runs first, then the scroll is reported.
        super.onScrolled(recyclerView, dx, dy)
        val searchViewModel = fragment.searchViewModel
        searchViewModel.onListScrolled(dy, fragment.refererName)
    }
}
