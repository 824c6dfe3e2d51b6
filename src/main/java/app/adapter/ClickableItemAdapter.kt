/*
 * Binds album rows with a click handler and message rows without one, picking the holder class
 * from the view type.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.ui.AlbumItemClickListener
import app.ui.adapter.AlbumViewHolder
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Item Adapter with Click
 *
 */
class ClickableItemAdapter : ItemAdapter {
    /**
     * Assigned once in the constructor from an AlbumItemClickListener, which must therefore be
     * usable as this interface.
     */
    val listener: OnItemClickListener
    //RecyclerViewがアイテムを選択してクリックを検知した場合の処理を宣言するコールバック

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: AdapterItem)
    }
//コンストラクタ
    constructor(context: Context, list: List<AdapterItem>, listener: AlbumItemClickListener) : super(context, list) {
        this.listener = listener
    }

    override fun bindItem(
        holder: BaseViewHolder?,
        context: Context,
        item: AdapterItem?,
        viewType: Int,
        position: Int
    ) {
        when (holder) {
            is AlbumViewHolder -> {
                holder.bind(context, item, position)
                // The handler captures the position and item passed to this bind, together with
                // this adapter and the fixed argument 0.
                val listener = ItemClickListener(position,this,0,item)
                holder.itemView.setOnClickListener(listener)
            }

            else -> {
                (holder as? MessageViewHolder)?.bind(context, item, position)
            }
        }
    }

    override fun createItemHolder(group: ViewGroup, viewType: Int, context: Context?): BaseViewHolder? {
        if (context == null)
            return null
        // View type 297 gets a MessageViewHolder, and every other type, including any unexpected
        // one, gets an AlbumViewHolder.
        return if (viewType == 297) {
            MessageViewHolder(context)
        } else {
            AlbumViewHolder(context)
        }
    }
}
