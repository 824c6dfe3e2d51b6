/*
 * Binds maintenance rows with a ProgramClickListener2 click handler and message rows without one,
 * choosing the holder class from the view type.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import app.viewholder.MaintenanceViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import java.util.ArrayList

/**
 * Item Adapter with Action
 *
 */
class ItemActionAdapter : ItemAdapter {
    //RecyclerViewがアイテムを選択してクリックを検知した場合の処理を宣言するコールバック

    fun interface OnItemClickListener {
        /**
         * Declared as a fun interface so that callers can pass a lambda, and the item it receives
         * may be null.
         */
        fun onItemClick(item: AdapterItem?)
    }
    /**
     * Set once in the constructor.
     */
    val listener: OnItemClickListener
//コンストラクタ

    constructor(context: Context, list: ArrayList<AdapterItem>, listener: OnItemClickListener) : super(context, list) {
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
            is MaintenanceViewHolder -> {
                holder.bind(context, item, position)
                // A new handler is set on each bind, capturing this adapter, the bound item and
                // position, and the fixed argument 1.
                holder.itemView.setOnClickListener(ProgramClickListener2(this, item, position, 1))
            }
            else -> {
                (holder as? MessageViewHolder)?.bind(context, item, position)
            }
        }
    }

    override fun createItemHolder(group: ViewGroup, viewType: Int, context: Context): BaseViewHolder {
        // View type 297 gets a MessageViewHolder and every other type a MaintenanceViewHolder.
        // Unlike ClickableItemAdapter, the context here is non-null, so a holder is always
        // returned.
        return if (viewType == 297) {
            MessageViewHolder(context)
        } else {
            MaintenanceViewHolder(context)
        }
    }
}
