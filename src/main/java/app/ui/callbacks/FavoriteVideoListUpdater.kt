/*
 * Rebuilds the favourite-video list when an observed value arrives. A payload holding a single
 * item of type 297 is kept as it is, after the recycler is set up. Any other payload is replaced
 * by the view model's favourites that have a videoProgram key. A new adapter is then attached, and
 * both refresh flags are cleared.
 */
package app.ui.callbacks

import app.adapter.CheckableListAdapter
import com.ixvano.android.dhits.data.AdapterItem

class FavoriteVideoListUpdater(private val fragment: FavoriteVideoFragment) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        var list = it as List<AdapterItem>
        // Without a context nothing runs, so both refresh flags stay set in that case.
        fragment.context?.run {
            val isEmpty = list.size == 1 && list[0].type == 297
            if (isEmpty) {
                fragment.setupRecyclerView()
            }
            if (!isEmpty) {
                list = ArrayList()
                // videoProgramを持つ項目だけを表示する
                val localList = ArrayList<AdapterItem>()
                val array =
                    fragment.favoriteViewModel.favoriteVideo.value
                // A null favourites value leaves the list empty.
                array?.forEach {
                    if (!it.containsKey("videoProgram")) {
                        return@forEach
                    }
                    localList.add(it)
                }
                list = localList
            }

            fragment.binding.recyclerView.adapter = null
            fragment.adapter = CheckableListAdapter(
                this,
                list,
                false,
                fragment.itemListener
            )
            if (fragment.binding.recyclerView.adapter == null) {
                fragment.binding.recyclerView.adapter = fragment.adapter
            }
            fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
            // 表示更新後に更新中のフラグをfalseにする
            fragment.binding.swipeRefresh.isRefreshing = false
            fragment.isRefreshing = false
        }
    }
}
