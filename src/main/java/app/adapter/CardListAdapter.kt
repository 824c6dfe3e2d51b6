package app.adapter

import android.content.Context
import android.view.ViewGroup
import com.ixvano.android.dhits.data.AdapterItem
import app.viewholder.BaseViewHolder
import app.ui.adapter.ProgramVideoItemHolder
import app.ui.adapter.MessageViewHolder

/**
 * Card list of program videos, with a message row for type 297.
 */
class CardListAdapter(context: Context, list: List<AdapterItem>?, val listener: CardListener) :
    ItemAdapter(context, list) {
    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, rootIndex: Int, index: Int) {
        // A null holder is ignored.
        if (holder == null) {
            return
        }
        if (holder is ProgramVideoItemHolder) {
            holder.bind(context, item, index)
            holder.itemView.setOnClickListener(ActionClickListener3(this, item, index, 9))
            holder.titleText.setOnClickListener(ListItemClickListener(this, item, index, 7))
            holder.favoriteIcon.setOnClickListener(IndexedClickListener(index, this, 6, item))
        } else if (holder is MessageViewHolder) {
            holder.bind(context, item, index)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        // A null context yields no holder. Every type except 297 becomes a ProgramVideoItemHolder.
        return context?.let {
            when (viewType) {
                297 -> {
                    MessageViewHolder(it)
                }
                else -> {
                    ProgramVideoItemHolder(it)
                }
            }
        }
    }

    interface CardListener {
        fun onItemSelected(item: AdapterItem?)
        fun onItemClick(position: Int, item: AdapterItem?)
        fun onItemAction(position: Int, item: AdapterItem?)
    }
}
