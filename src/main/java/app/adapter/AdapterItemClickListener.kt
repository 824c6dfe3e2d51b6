/*
 * Forwards a search result row's click to the adapter's listener, with the item and position fixed
 * when the listener is built: kind 0 reports a music click, and every other kind reports a track
 * click with its position.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class AdapterItemClickListener(val owner: SearchResultAdapter, val item: AdapterItem, val position: Int, val _kind: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (_kind) {
      0 -> run {
        val adapter: SearchResultAdapter = owner
        val clickedItem: AdapterItem = item
        adapter.listener.onMusicClick(clickedItem)
      }

      else -> run {
        val adapter: SearchResultAdapter = owner
        val clickedItem: AdapterItem = item
        val itemPosition: Int = position
        adapter.listener.onTrackClick(itemPosition, clickedItem)
      }
    }
  }
}
