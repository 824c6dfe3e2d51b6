/*
 * Click listener for a MainListAdapter button: type 0 calls onSaveMyHits and any other type calls
 * onFavoriteToggle, both with the bound position and item.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class MainListButtonListener(
    private val owner: MainListAdapter, private val item: AdapterItem, private val position: Int, private val type: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> owner.listener.onSaveMyHits(position, item)
            else -> owner.listener.onFavoriteToggle(position, item)
        }
    }
}
