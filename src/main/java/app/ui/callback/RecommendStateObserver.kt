/*
 * Renders RecommendViewModel results into RecommendFragment's recyclerView through a
 * ProgramListAdapter. A lone type-297 item swaps in a NoMarginLinearLayoutManager; any other batch
 * first removes a leading type-297 item. The batch then replaces the list on refresh or is
 * appended otherwise, and the adapter is created on the first call. Afterwards it hides the top
 * menu and ends the swipe refresh. It then either forwards API items to searchViewModel or clears
 * isRequesting and may load the next page.
 */
package app.ui.callback

import android.view.View
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.viewmodel.RecommendViewModel

class RecommendStateObserver(val fragment: RecommendFragment)
    : Function1<RecommendViewModel.AnalyzeJsonData?, Unit> {
    override fun invoke(analyzeJsonData: RecommendViewModel.AnalyzeJsonData?) {
        analyzeJsonData?.let {
            val items = it.items
            //取得結果が1件のみで、その項目がタイプ297かつ
            //viewModel側に項目が無いか、viewModel側もタイプ297の1件のみの場合
            val firstLoadingAndNoItems = items.size == 1 && ((items[0].type == 297 && fragment.recommendViewModel.items.isEmpty())
                || (fragment.recommendViewModel.items.size == 1 && fragment.recommendViewModel.items[0].type == 297))
            if (firstLoadingAndNoItems) {
                //レイアウトマネージャを設定し直す
                val context = fragment.context
                fragment.binding.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
            } else {
                //先頭にタイプ297の項目が既にあれば消す
                fragment.adapter?.let { adapter ->
                    if (adapter.itemCount > 0 && adapter.getItemViewType(0) == 297)
                        fragment.removeEmptyItem()
                }
            }
            var adapter = fragment.adapter
            val refresh = it.refresh
            //初回や再読み込み、ページング時の処理
            if (adapter != null) {
                //再読み込みか再検索の時にクリア
                if (refresh) {
                    adapter.clear()
                    fragment.scrollListener?.previousTotal = 0
                }
                // On refresh the adapter is emptied first, so the batch replaces the old list.
                items.forEach { item -> fragment.adapter?.addItem(item) }
            } else {
                //Adapter生成して初回表示
                adapter = ProgramListAdapter(fragment.requireContext(), items.toMutableList(), false, fragment.listener)
                fragment.adapter = adapter
            }
            //recyclerViewにアダプタ設定
            if (fragment.binding.recyclerView.adapter == null)
                fragment.binding.recyclerView.adapter = adapter
            fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
            //再読み込みのときに最上部へ移動
            if (refresh) {
                // The scroll to the top is smooth and happens only on refresh, after the data
                // change has been notified.
                fragment.binding.recyclerView.smoothScrollToPosition(0)
            }
            //トップメニューに関しては非表示
            fragment.binding.recyclerViewMenu.visibility = View.GONE
            fragment.binding.swipeRefresh.isRefreshing = false
            val fromApi = it.fromApi
            //APIより取得したときのみ、取得結果をviewModelに渡す
            if (fromApi && items.isNotEmpty()) {
                fragment.searchViewModel.onItemsLoaded(it.items, it.refresh, it.next,
                    fragment.recommendViewModel.pageSize,
                    fragment.recommendViewModel.pageLimit)
            } else {
                fragment.recommendViewModel.isRequesting = false
                //ローカルから取得する時しかこない
                if (!fromApi && it.requestNext) {
                    // A local result that sets requestNext resets the scroll total before
                    // loadNextPage runs.
                    fragment.scrollListener?.previousTotal = 0
                    fragment.recommendViewModel.loadNextPage()
                }
            }
        }
    }
}
