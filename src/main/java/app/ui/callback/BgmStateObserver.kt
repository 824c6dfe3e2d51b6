/*
 * Reacts to each BgmViewModel result for SearchBgmFragment. When there is nothing to show, it
 * posts an empty message. Otherwise it fills a ProgramListAdapter on emptyRecyclerView: it creates
 * the adapter on the first batch, clears it on refresh and appends each later page. A single
 * type-102 footer is kept only while hasNextPage is true. It then shows emptyRecyclerView, hides
 * recyclerView and stops refreshing. Finally it either passes the view model's programItems to
 * searchDefaultViewModel or clears isRequesting and may request another page.
 */
package app.ui.callback

import android.view.View
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.BgmViewModel

/**
 * Used as a callback that takes nullable AnalyzeJsonData.
 */
class BgmStateObserver(val fragment: SearchBgmFragment) :
    Function1<BgmViewModel.AnalyzeJsonData?, Unit> {
    override fun invoke(analyzeJsonData: BgmViewModel.AnalyzeJsonData?) {
        //コンテキスト無くなっていたら何もしない
        val context = fragment.context
        // A null result, a detached fragment (null context) or a missing emptyRecyclerView makes
        // the call do nothing.
        if (context != null && analyzeJsonData != null && fragment.emptyRecyclerView != null) {
            // The empty message needs both the accumulated programItems and this batch to be
            // empty; if either one has items, the list path runs.
            if (fragment.bgmViewModel.programItems.isEmpty() && analyzeJsonData.items.isEmpty()) {
                //表示する項目が1件もない場合
                fragment.stopRefreshing()
                fragment.postEmptyMessage()
            } else {
                //先頭にタイプ297の項目があればレイアウトを設定し直す
                var adapter = fragment.adapter
                adapter?.let {
                    // Only the view type at position 0 is checked; setupRecyclerView runs before
                    // any new items are added.
                    if (it.itemCount > 0 && it.getItemViewType(0) == 297) {
                        fragment.setupRecyclerView()
                    }
                }
                val refresh = analyzeJsonData.refresh
                val items = analyzeJsonData.items
                //初回や再読み込み、ページング時の処理
                if (adapter != null) {
                    //再読み込みか再検索の時にクリア
                    if (refresh) {
                        adapter.clear()
                        // previousTotal goes back to 0 together with the clear, so the scroll
                        // listener's stored total matches the emptied list.
                        fragment.scrollListener?.previousTotal = 0
                    }
                    //追加で読み込む
                    for (item in items) adapter.addItem(item)
                    // Without a next page, every footer is removed. With one, a type-102 footer is
                    // added only when none exists, so later pages do not stack footers.
                    if (!fragment.bgmViewModel.hasNextPage) {
                        adapter.clearFooters()
                    } else if (adapter.footerCount() <= 0) {
                        adapter.addFooter(AdapterItem(102))
                    }
                } else {
                    // The adapter gets its own mutable copy of the batch and is stored on the
                    // fragment, so later batches take the append path above.
                    val itemAdapter = ProgramListAdapter(
                        context, items.toMutableList(), false,
                        fragment.itemListener
                    )
                    if (fragment.bgmViewModel.hasNextPage)
                        itemAdapter.addFooter(AdapterItem(102))
                    adapter = itemAdapter
                    fragment.adapter = adapter
                }
                //recyclerViewにアダプタ設定
                if (fragment.binding.emptyRecyclerView.adapter == null)
                    fragment.binding.emptyRecyclerView.adapter = adapter
                fragment.binding.emptyRecyclerView.adapter?.notifyDataSetChanged()
                //検索実行時は毎回一番上に持ってくる
                if (refresh) {
                    fragment.binding.emptyRecyclerView.scrollToPosition(0)
                }
                fragment.binding.emptyRecyclerView.visibility = View.VISIBLE
                fragment.binding.recyclerView.visibility = View.GONE
                fragment.stopRefreshing()
                val fromApi = analyzeJsonData.fromApi
                //APIより取得したときのみ、取得結果をviewModelに渡す
                if (fromApi && fragment.bgmViewModel.programItems.isNotEmpty()) {
                    fragment.searchDefaultViewModel.onItemsLoaded(fragment.bgmViewModel.programItems,
                        analyzeJsonData.refresh, analyzeJsonData.next,
                        fragment.bgmViewModel.pageSize, fragment.bgmViewModel.pageLimit)
                } else {
                    fragment.bgmViewModel.isRequesting = false
                    //ローカルから取得する時しかこない
                    if (!fromApi && analyzeJsonData.requestNext) {
                        fragment.scrollListener?.previousTotal = 0
                        fragment.bgmViewModel.requestPrograms(true)
                    }
                }
            }
        }
    }
}
