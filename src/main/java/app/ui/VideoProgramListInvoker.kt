package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel

class VideoProgramListInvoker(
        val fragment: VideoProgramListFragment,
        val viewModel: VideoProgramViewModel
) : (Pair<MutableList<AdapterItem>, Boolean>) -> Unit {
    /**
     * The pair holds the new items and a flag that, when true, forces a new adapter.
     */
    override fun invoke(value: Pair<MutableList<AdapterItem>, Boolean>) {
        val targets = value.first
        val append = value.second
        val recyclerView: VideoProgramListFragment = fragment
        val context = recyclerView.context
        if (context != null) {
            var updateViewItem = true
            // setupRecyclerView runs when the new data is a single 297 item, or when
            // viewModel.items starts with one.
            if (targets.size == 1) {
                val first = targets[0]
                if (first.type == 297) {
                    updateViewItem = false
                }
            } else {
                val storedItems = viewModel.items
                if (storedItems.isNotEmpty()) {
                    val first = storedItems[0]
                    if (first.type == 297) {
                        updateViewItem = false
                    }
                }
            }
            if (!updateViewItem) {
                recyclerView.setupRecyclerView()
            }
            // An existing adapter without the flag extends viewModel.items and drops footers once
            // hasMore is false. Otherwise a new adapter is built on targets.
            if (recyclerView.adapter != null && !append) {
                viewModel.items.addAll(targets)
                if (!viewModel.hasMore) recyclerView.adapter?.clearFooters()
            } else {
                val clickListener = ProgramItemListener(recyclerView)
                val nextAdapter = CardListAdapter(context, targets, clickListener)
                recyclerView.adapter = nextAdapter
                // The footer is added only while more pages remain.
                if (viewModel.hasMore) {
                    // 102: load-more footer
                    nextAdapter.addFooter(AdapterItem(102))
                }
                viewModel.items = targets
                recyclerView.binding.listContent.recyclerView.adapter = recyclerView.adapter
            }
            recyclerView.binding.listContent.recyclerView.adapter?.notifyDataSetChanged()
            recyclerView.handler?.post {
                recyclerView.setRecyclable(true)
            }
            // This runs after recycling is re-enabled, because posts on one handler run in order.
            recyclerView.handler?.post { recyclerView.showNextIfPending(viewModel) }
            viewModel.isLoading = false
        }
    }
}
