/*
 * Click listener for a SearchResultAdapter button: type 0 calls onAddClick with the item, and any
 * other type calls onRemoveClick; position is ignored.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ButtonClickListener(
    private val owner: SearchResultAdapter, private val item: AdapterItem, position: Int, private val type: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (type) {
            0 -> owner.listener.onAddClick(item)
            else -> owner.listener.onRemoveClick(item)
        }
    }
}
