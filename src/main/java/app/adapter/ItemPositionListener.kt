/*
 * Click listener for SearchResultAdapter: type 0 passes the item to onMusicClick, and any other
 * type passes position and item to onPositionClick.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ItemPositionListener(
    private val owner: SearchResultAdapter, private val item: AdapterItem, private val position: Int, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> owner.listener.onMusicClick(item)
            else -> owner.listener.onPositionClick(position, item)
        }
    }
}
