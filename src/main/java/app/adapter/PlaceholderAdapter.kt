/*
 * Shows one supplied view for every row: each created holder wraps the same placeholderView. Both
 * the holder's bind and bindItem are empty, so item data never reaches the screen.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class PlaceholderAdapter(context: Context, items: ArrayList<AdapterItem>,
    val placeholderView: View) : ItemAdapter(context, items) {

    class PlaceholderViewHolder(view : View) : BaseViewHolder(view) {
        override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        }
    }

    override fun createItemHolder(viewGroup: ViewGroup, type: Int, context: Context): BaseViewHolder {
        return PlaceholderViewHolder(placeholderView)
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem, position: Int, extra: Int) {
    }
}
