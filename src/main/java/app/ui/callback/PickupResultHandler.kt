/*
 * Applies a pickup result to the fragment's list. It shows the empty message when there is nothing
 * to display, or else fills or creates the adapter, keeps the footer only while a next page
 * exists, and shows the list. Non-empty API results then go to the search view model; otherwise
 * loading ends.
 */
package app.ui.callback

import android.view.View
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.PickupViewModel

class PickupResultHandler(
    val fragment: PickupFragment
) : (PickupViewModel.AnalyzeJsonData?) -> Unit {
    override fun invoke(data: PickupViewModel.AnalyzeJsonData?) {
        // Nothing happens once the fragment has no context, there is no data, or emptyRecyclerView
        // is null.
        val ctx = fragment.context ?: return
        if (data == null || fragment.emptyRecyclerView == null) return
        // 既存データも取得データも空なら空メッセージを出して終了する
        if (fragment.pickupViewModel.programs.isEmpty() && data.adapterItemList.isEmpty()) {
            fragment.stopRefreshing()
            fragment.postEmptyMessage()
            return
        }
        val itemAdapter = fragment.itemAdapter
        if (itemAdapter != null && itemAdapter.itemCount > 0) {
            // A first item of view type 297 makes the fragment set up its RecyclerView again
            // before items are added.
            if (itemAdapter.getItemViewType(0) == 297) {
                fragment.setupRecyclerView()
            }
        }
        val list = data.adapterItemList
        if (itemAdapter != null) {
            val refresh = data.isRefresh
            // A refresh replaces the items instead of appending, and the scroll listener's
            // previousTotal restarts at 0.
            if (refresh) {
                itemAdapter.clear()
                fragment.scrollListener?.previousTotal = 0
            }
            for (item in list) itemAdapter.addItem(item)
            if (!fragment.pickupViewModel.hasNextPage) {
                // 次ページがなければフッタを外す
                itemAdapter.clearFooters()
            } else {
                if (itemAdapter.footerCount() <= 0) {
                    // 次ページがあるのにフッタがなければ追加する
                    itemAdapter.addFooter(AdapterItem(102))
                }
            }
        } else {
            // With no adapter yet, one is built from a copy of the received list.
            fragment.itemAdapter = ProgramListAdapter(ctx, list.toMutableList(), false, fragment.listener)
            if (fragment.pickupViewModel.hasNextPage) {
                fragment.itemAdapter!!.addFooter(AdapterItem(102))
            }
        }
        if (fragment.binding.recyclerView.adapter == null) {
            fragment.binding.recyclerView.adapter = fragment.itemAdapter
        }
        // Notifies the whole data set, so rows rebind whether items were appended or replaced.
        fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
        if (data.isRefresh) {
            fragment.binding.recyclerView.scrollToPosition(0)
        }
        fragment.binding.recyclerView.visibility = View.VISIBLE
        fragment.binding.recyclerViewMenu.visibility = View.GONE
        fragment.stopRefreshing()
        val isApiRequest = data.fromApi
        val pickupViewModel = fragment.pickupViewModel
        if (isApiRequest && pickupViewModel.programs.isNotEmpty()) {
            fragment.searchDefaultViewModel.loadPickupContents(
                pickupViewModel.programs,
                data.isRefresh,
                data.json,
                pickupViewModel.initialLoadCount,
                pickupViewModel.loadMoreCount
            )
        } else {
            pickupViewModel.isLoading = false
            // A non-API result marked forceApiRefresh resets the scroll total and immediately
            // calls requestPickups(true).
            if(!isApiRequest && data.forceApiRefresh){
                fragment.scrollListener?.previousTotal = 0
                pickupViewModel.requestPickups(true)
            }
        }
    }
}
