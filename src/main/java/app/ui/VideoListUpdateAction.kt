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
        // Skipped entirely while the fragment has no context.
        fragment.context?.let {
            val items = videoPrograms.first
            val isReload = videoPrograms.second
            var needsRefresh: Boolean
            val currentItems: List<AdapterItem>
            // A single item is judged by its own type; otherwise the model's current items are
            // checked before being replaced, and an empty list counts as needing refresh.
            if (items.size == 1)
            {
                needsRefresh = items[0].type != 297
            }
            else
            {
                currentItems = model.items
                needsRefresh = currentItems.isEmpty() || currentItems[0].type != 297
            }
            if (!needsRefresh)
            { // 該当する楽曲が1件もない
                fragment.updateEmptyView()
            }
            // A new adapter is built on first load or reload and the model list replaced; later
            // pages are appended, and the footer is dropped once there is no next page.
            if (fragment.adapter == null || isReload) {
                val adapter: CardListAdapter = CardListAdapter(it, items, ItemClickHandler(fragment))
                fragment.adapter = adapter
                if (model.hasNextPage) {
                    adapter.addFooter(AdapterItem(102))
                }
                model.items = items
                fragment.binding.listLayout.recyclerView.adapter = fragment.adapter
            } else {
                model.items.addAll(items)
                if (!model.hasNextPage) {
                    fragment.adapter?.clearFooters()
                }
            }

            fragment.binding.listLayout.recyclerView.adapter?.notifyDataSetChanged()
            // Menu invalidation is posted to run after this update; without a handler it is
            // skipped.
            fragment.handler?.post { FragmentUtils.invalidateOptionsMenu(fragment) }
            fragment.handler?.post { ActivityUtils.invalidateOptionsMenu(fragment, model) }
        }
    }
}
