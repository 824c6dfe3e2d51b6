/*
 * Applies a page of artist videos from the view model to the fragment after stopping the refresh
 * indicator. The pair holds the new rows and a reload flag. A reload or a missing adapter replaces
 * the list with a new adapter; otherwise the rows are appended to the model's items. Nothing after
 * the refresh stop runs when the fragment has no context.
 */
package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel

/**
 * ViewModelから受け取ったデータでUIを更新する処理
 */
class VideoListUpdateAction(
    val fragment: ArtistVideoProgramFragment,
    val model: ArtistVideoProgramViewModel
) : (Pair<MutableList<AdapterItem>, Boolean>) -> Unit
{
    override fun invoke(videoPrograms: Pair<MutableList<AdapterItem>, Boolean>)
    {
        fragment.stopRefreshing()
        fragment.context?.let {
            val items = videoPrograms.first
            val isReload = videoPrograms.second
            // A list that held only the "nothing found" row is set up again before new rows come.
            val currentItems = model.items
            if (currentItems.isNotEmpty() && currentItems[0].type == 297)
            { // 該当する楽曲が1件もない
                fragment.setupRecyclerView()
            }
            val current = fragment.adapter
            if (current == null || isReload) {
                val adapter = CardListAdapter(it, items, ProgramItemListener(fragment))
                // A type-102 footer is added only while more pages exist. On later appends, the
                // footers are cleared once the last page arrives.
                if (model.hasNextPage) {
                    adapter.addFooter(AdapterItem(102))
                }
                model.items = items
                fragment.showAdapter(adapter)
            } else {
                model.items.addAll(items)
                if (!model.hasNextPage) {
                    current.clearFooters()
                }
            }
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
