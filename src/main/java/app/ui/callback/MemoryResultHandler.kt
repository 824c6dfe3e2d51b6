/*
 * Applies one parsed memory result to the screen: it rebuilds the year and month choices, picks
 * the list layout, and fills or creates the fragment's adapter. It then either hands API data to
 * the search view model or starts an API fetch after cached data. The fetching flag is cleared at
 * the end.
 */
package app.ui.callback

import android.view.View
import app.adapter.MixedItemAdapter
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.viewmodel.MemoryViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

/**
 * 検索実行に伴うUI表示の呼び出し処理
 *
 * @property viewModel MemoryViewModel
 * @property fragment MemoryFragment
 */
class MemoryResultHandler(val viewModel: MemoryViewModel, val fragment: MemoryFragment)
    : (MemoryViewModel.AnalyzeJsonData) -> Unit{

    override fun invoke(data: MemoryViewModel.AnalyzeJsonData){
        viewModel.apply {
            buildYearChoices()
            buildMonthChoices()
        }
        val itemList = data.adapterItemList
        // エラー表示の1件だけのときは縦リスト表示にする
        val isAddItem =
            if (itemList.size != 1) true else if (itemList[0].type == 297 &&
                    fragment.viewModel.memoryItems.isEmpty()
                ) false else {
                    // isAddItem is false only in two cases: a single new type-297 item while
                    // memoryItems is empty, or a single new item while memoryItems is exactly one
                    // type-297 item. For example, new [297] with empty memoryItems gives false,
                    // and three new items give true.
                    fragment.viewModel.memoryItems.size != 1 ||
                            fragment.viewModel.memoryItems[0].type != 297
                }

        if (isAddItem) {
            if (fragment.binding.emptyRecyclerView.layoutManager is NoMarginLinearLayoutManager)
                fragment.resetLayoutManager()
        } else {
            fragment.binding.emptyRecyclerView.layoutManager =
                NoMarginLinearLayoutManager(fragment.context)
        }
        val isRefresh: Boolean = data.isRefresh
        if (fragment.adapter != null) {
            if (isRefresh) {
                fragment.adapter!!.clear()
                fragment.scrollListener?.previousTotal = 0
            }
            for (item in itemList) {
                fragment.adapter?.addItem(item)
            }
        } else {
            // A new adapter starts from a copy of itemList, so the batch is not added twice and
            // isRefresh has no effect on this branch.
            fragment.adapter = MixedItemAdapter(
                fragment.requireContext(),
                itemList.toMutableList(),
                fragment.itemListener
            )
        }
        val binding = fragment.binding
        binding.emptyRecyclerView.run{
            if(adapter==null) adapter = fragment.adapter
            adapter?.notifyDataSetChanged()
            if (isRefresh) {
                smoothScrollToPosition(0)
            }
            binding.recyclerView.visibility = View.GONE
            fragment.handler.post { binding.executePendingBindings() }
        }

        // キャッシュデータ解析時は検索結果を更新しない。
        val fromApi = data.fromApi
        val isEmpty = itemList.isEmpty()
        // Empty API results are not stored. Cached data triggers a fetch only when forceApiRefresh
        // is set; otherwise nothing more happens.
        if (fromApi && !isEmpty) {
            fragment.searchViewModel.updateSearchData(
                data.adapterItemList,
                data.isRefresh,
                data.json,
                fragment.viewModel.yearRangeSize,
                fragment.viewModel.monthCount
            )
        } else if (!fromApi && data.forceApiRefresh) { // DB参照のとき、API実行が必要な場合
            fragment.scrollListener?.previousTotal = 0
            fragment.viewModel.fetchMemories()
        }
        fragment.viewModel.fetching = false
    }
}
