/*
 * Scroll listener for the ranking search list. It loads nothing itself and reports each vertical
 * scroll delta, together with the fragment's referer, to the search view model.
 */
package app.ui.callback

import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.component.EmptyRecyclerView

class SearchScrollListener(val fragment: MyHitsRankingSearchFragment, manager: RecyclerView.LayoutManager) : EmptyRecyclerView.EndlessScrollListener(manager) {

    override fun onLoadMore() {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        fragment.searchViewModel.onScrolled(dy, fragment.referer)
    }
}
