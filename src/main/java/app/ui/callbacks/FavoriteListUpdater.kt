/*
 * Rebuilds the favorite list each time a load result arrives: it replaces the adapter, fills it
 * from either the delivered items or the fragment's filter, and ends the refresh spinner and flag.
 */
package app.ui.callbacks

import app.adapter.CheckableListAdapter
import com.ixvano.android.dhits.data.AdapterItem

class FavoriteListUpdater(private val listFragment: FavoriteMusicFragment) : (Any) -> Unit {
  override fun invoke(value: Any) {
    val infoList = value as MutableList<AdapterItem>
    val context = listFragment.context ?: return
    // For example, a list holding only one type-297 item gives false and is shown as it is, while
    // an empty list or a two-item list gives true.
    val isFilter = infoList.size != 1 || infoList[0].type != 297
    if (!isFilter) {
      listFragment.setupRecyclerView()
    }
    val items = if (isFilter) {
      val dhitsApplication = listFragment.dhitsApplication
      val isLogin = dhitsApplication?.isFlagEnabled("favorite") == true
      listFragment.filterItems(ArrayList(), isLogin)
    } else {
      infoList
    }
    // Detaching first lets the null check below attach the new adapter.
    listFragment.binding.recyclerView.adapter = null
    val dhitsApplication = listFragment.dhitsApplication
    val isActive = dhitsApplication?.isFlagEnabled("favorite") == true
    listFragment.adapter = CheckableListAdapter(context, items, isActive, listFragment.itemListener)
    if (isFilter) {
      listFragment.adapter!!.headers.add(AdapterItem(18))
    }
    if (listFragment.binding.recyclerView.adapter == null) {
      listFragment.binding.recyclerView.adapter = listFragment.adapter
    }
    listFragment.binding.recyclerView.adapter?.notifyDataSetChanged()
    listFragment.binding.swipeRefresh.isRefreshing = false
    listFragment.refreshing = false
  }
}
