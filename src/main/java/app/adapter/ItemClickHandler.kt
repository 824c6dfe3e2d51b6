/*
 * Row click listener for MainListAdapter: type 0 calls onItemClick with the item, and any other
 * type calls onCategoryClick; position is unused.
 */
package app.adapter

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem

class ItemClickHandler(
    private val owner: MainListAdapter, private val item: AdapterItem, position: Int, private val type: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> owner.listener.onItemClick(item)
            else -> owner.listener.onCategoryClick(item)
        }
    }
}
