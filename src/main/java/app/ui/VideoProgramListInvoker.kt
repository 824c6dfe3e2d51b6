package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel

class VideoProgramListInvoker(
        val fragment: VideoProgramListFragment,
        val viewModel: VideoProgramViewModel
) : (Pair<MutableList<AdapterItem>, Boolean>) -> Unit {
    /**
     * The pair holds a page of items and whether it starts the list again (reload).
     */
    override fun invoke(value: Pair<MutableList<AdapterItem>, Boolean>) {
        val targets = value.first
        val reload = value.second
        val owner: VideoProgramListFragment = fragment
        owner.stopRefreshing()
        val context = owner.context
        if (context != null) {
            // A list that held only the "nothing found" row is set up again before new rows come.
            val storedItems = viewModel.items
            if (storedItems.isNotEmpty() && storedItems[0].type == 297) {
                owner.setupRecyclerView()
            }
            // An existing adapter extends viewModel.items and drops its footer once hasMore is
            // false. The first page, or a reload, makes a new adapter on targets.
            val current = owner.adapter
            if (current != null && !reload) {
                viewModel.items.addAll(targets)
                if (!viewModel.hasMore) current.clearFooters()
            } else {
                val nextAdapter = CardListAdapter(context, targets, ProgramItemListener(owner))
                // The footer is added only while more pages remain.
                if (viewModel.hasMore) {
                    // 102: load-more footer
                    nextAdapter.addFooter(AdapterItem(102))
                }
                viewModel.items = targets
                owner.showAdapter(nextAdapter)
            }
            owner.adapter?.notifyDataSetChanged()
        }
        viewModel.isLoading = false
    }
}
