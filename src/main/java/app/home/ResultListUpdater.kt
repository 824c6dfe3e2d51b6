/*
 * Rebuilds the home list from an analyzed result. It first chooses the layout manager. Then it
 * either refills the existing adapter (non-refresh with an adapter present) or builds leading
 * items from maintenance, notice and selected items and attaches a new or cleared ContentAdapter.
 * Both paths store the full list in homeViewModel.pendingAdapterItems, which the next call reads
 * when choosing the layout manager. Finally it sets the account or login header, restarts
 * auto-scroll, redraws the list, scrolls to the top and updates the home info.
 */
package app.home

import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ContentAdapter
import com.ixvano.android.dhits.component.HomeNoMarginLinearLayoutManager
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel

class ResultListUpdater(val owner: HomeFragment) :
    (HomeViewModel.AnalyzeJsonData) -> Unit {
    override operator fun invoke(result: HomeViewModel.AnalyzeJsonData) {
        val is_last_items: List<AdapterItem>? = owner.homeViewModel.pendingAdapterItems
        val is_recommend_list: List<AdapterItem> = result.adapterItemList

        // タイプ297の1件だけの結果なら余白なしのレイアウトマネージャーにする
        val is_recommend_item = is_recommend_list.size == 1 && is_recommend_list[0].type == 297 &&
                (is_last_items == null || is_last_items.isEmpty() ||
                        is_last_items.size == 1 && is_last_items[0].type == 297)
        // Example: a result with one item of type 297 takes the no-margin manager when there are
        // no earlier pending items, or just one earlier item of type 297. A result with two items,
        // or an earlier list holding other types, does not.
        if (is_recommend_item) {
            owner.binding.recyclerInclude.recyclerView.layoutManager =
                HomeNoMarginLinearLayoutManager(owner.requireContext())
        } else if (owner.binding.recyclerInclude.recyclerView.layoutManager is NoMarginLinearLayoutManager) {
            owner.resetLayoutManager()
        }
        val is_refresh: Boolean = result.isRefresh
        // A non-refresh update with an existing adapter keeps that adapter and the recycler
        // binding, and only replaces its contents.
        if (owner.adapter != null && !is_refresh) {
            val itemAnimator = owner.binding.recyclerInclude.recyclerView.itemAnimator

            if (itemAnimator is SimpleItemAnimator) {
                // With change animations turned off, the full refill below does not animate each
                // row as changed.
                itemAnimator.supportsChangeAnimations = false
            }
            owner.adapter?.clear()
            owner.adapter?.addItems(owner.homeViewModel.adapterItems)
            owner.adapter?.addItems(is_recommend_list)
            // The pending list keeps the adapter's order: leading items first, then the
            // recommended list.
            owner.homeViewModel.pendingAdapterItems =
                ArrayList<AdapterItem>().apply {
                    addAll(owner.homeViewModel.adapterItems ?: ArrayList())
                    addAll(is_recommend_list)
                }
        } else {

            var is_adapter_none: List<AdapterItem>? = owner.homeViewModel.adapterItems
            // Leading items are built only when the view model has none; otherwise the stored list
            // is reused as it is.
            if (is_adapter_none == null) {
                // メンテナンス・お知らせ・選択中の項目から先頭の一覧を組み立てる
                val newItems = ArrayList<AdapterItem>()
                // The reference is taken before the list is filled, so the items added below end
                // up in is_adapter_none.
                is_adapter_none = newItems
                val maintenance = owner.maintenanceViewModel.maintenanceItem
                // The order is maintenance, then notice, then selected. Each is added only when
                // non-null and non-empty, and maintenance and notice are then marked as updated on
                // their own view models.
                if (maintenance != null && maintenance.isNotEmpty()) {
                    newItems.add(maintenance)
                    owner.maintenanceViewModel.updateMaintenance()
                }

                val notice = owner.noticeViewModel.noticeItem
                if (notice != null && notice.isNotEmpty()) {
                    newItems.add(notice)
                    owner.noticeViewModel.updateNotice()
                }
                val selected = owner.homeViewModel.selectedItem
                if (selected != null && selected.isNotEmpty()) {
                    newItems.add(selected)
                }
                // This runs whenever the leading items are rebuilt, even if none of the three
                // items was added.
                owner.homeViewModel.updateImportantRecords(
                    maintenanceJson = owner.maintenanceViewModel.maintenanceJson,
                    noticeJson = owner.noticeViewModel.noticeJson
                )
            }
            // This path removes the item animator entirely, whereas the other path only turns off
            // change animations.
            owner.binding.recyclerInclude.recyclerView.itemAnimator = null
            if (owner.adapter == null) {
                // Without an adapter, a ContentAdapter is created over an empty list, with the
                // fragment passed as its third argument.
                owner.adapter =
                    ContentAdapter(owner.requireContext(), ArrayList(), owner)
            } else {
                owner.adapter?.clear()
            }
            owner.adapter?.addItems(is_adapter_none)
            owner.adapter?.addItems(is_recommend_list)
            owner.homeViewModel.pendingAdapterItems =
                ArrayList<AdapterItem>().apply {
                    addAll(is_adapter_none)
                    addAll(is_recommend_list)
                }

            // The recycler is set to the adapter again, whether the adapter was just created or
            // only cleared.
            owner.binding.recyclerInclude.recyclerView.adapter = owner.adapter
        }

        // A null or empty header is replaced by a new AdapterItem(20), so setHeader always gets an
        // item.
        // Signed out, the login header stands in for the account and points.
        val defaultHeader = if (owner.homeViewModel.loginUseCase.isLoggedIn()) 20 else 19
        var header = owner.viewModel.accountItem.value
        if (header != null) {
            if (header.isEmpty()) {
                header = AdapterItem(defaultHeader)
            }
        } else {
            header = AdapterItem(defaultHeader)
        }
        // The logged-in header (20) is looked for first, then the login header (19), so the new
        // header goes wherever one of them already sits.
        var headerPos = owner.adapter?.findHeaderIndex(20) ?: -1
        if (headerPos == -1) headerPos = owner.adapter?.findHeaderIndex(19) ?: -1
        // If no header is found, or the adapter is null (both give -1), the header goes at index 0.
        if (headerPos == -1) headerPos = 0
        owner.adapter?.setHeader(headerPos, header)
        // Once the header is set, auto-scroll restarts, the whole list is redrawn, props are
        // fetched, the list returns to the top, and the reference time and home info are updated
        // with this result's JSON and refresh flag.
        owner.startAutoScroll(owner.adapter)
        owner.binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
        owner.fetchingProps()
        owner.binding.recyclerInclude.recyclerView.scrollToPosition(0)
        owner.homeViewModel.refTimeUpdate()
        owner.homeViewModel.updateHomeInfo(result.json, result.isRefresh)
    }
}
