/*
 * Click listener for a SearchResultAdapter button: type 0 calls onMusicDetailClick with the item,
 * and any other type calls onMenuClick with position and item.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class SearchResultButtonListener(
    private val owner: SearchResultAdapter, private val item: AdapterItem, private val position: Int, private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> owner.listener.onMusicDetailClick(item)
            else -> owner.listener.onMenuClick(position, item)
        }
    }
}
