/*
 * Notice list adapter on top of ItemAdapter: type 297 rows are MessageViewHolder, and all other
 * rows are NoticeViewHolder. Notice rows get an ItemClickListener built from the item, this
 * adapter and the position, and the adapter exposes its SelectionCallback as the public listener
 * field. Message rows get no click handler.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.ui.adapter.MessageViewHolder
import app.viewholder.NoticeViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class ListenerAdapter(context: Context, list: ArrayList<AdapterItem>, listener: SelectionCallback) :
    ItemAdapter(context, list) {
    val listener: SelectionCallback = listener

    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        return when (type) {
            297 -> MessageViewHolder(context)
            else -> NoticeViewHolder(context)
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is NoticeViewHolder -> {
                holder.bind(context, item, position)
                // A fresh listener is created on each bind, so a recycled row captures its current
                // item and position.
                holder.itemView.setOnClickListener(ItemClickListener(item, this, position))
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }

    interface SelectionCallback {
        fun onItemClick(item: AdapterItem)
    }
}
