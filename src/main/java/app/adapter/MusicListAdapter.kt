package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import app.library.adapter.MyHitsEditHolder
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

/**
 * My Hits rows that can be shown or hidden (and, in the edit list, dragged); a message row of type
 * 297 stands alone. Positions passed to the listener index the item list.
 */
class MusicListAdapter(
    context: Context,
    items: MutableList<AdapterItem>?,
    val listener: MusicListListener,
) : ItemAdapter(context, items) {

    interface MusicListListener {
        fun onItemClick(position: Int)

        fun onCheckedChange(position: Int, isChecked: Boolean)

        fun onHolderTouch(holder: MyHitsEditHolder?)
    }

    fun getListSize(): Int = listSize()

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder =
        when (type) {
            297 -> MessageViewHolder(this.context)
            else -> MyHitsEditHolder(this.context)
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is MyHitsEditHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition - headerCount()) }
                holder.hideButton.setOnClickListener { listener.onCheckedChange(holder.adapterPosition - headerCount(), false) }
                holder.showButton.setOnClickListener { listener.onCheckedChange(holder.adapterPosition - headerCount(), true) }
                // A touch on the handle starts the drag at once.
                holder.dragHandleImage.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        listener.onHolderTouch(holder)
                    }
                    false
                }
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }
}
