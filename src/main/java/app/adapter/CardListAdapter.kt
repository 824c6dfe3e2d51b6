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
class CardListAdapter(context: Context, list: List<AdapterItem>?, val listener: CardAction) :
    ItemAdapter(context, list) {
    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, rootIndex: Int, index: Int) {
        // A null holder is ignored.
        if (holder == null) {
            return
        }
        if (holder is ProgramVideoItemHolder) {
            holder.bind(context, item, index)
            // The card opens the video program, its play button plays it, its heart toggles the
            // favourite (told the row's adapter position, which counts the headers).
            holder.itemView.setOnClickListener { listener.onCardAction(index, item) }
            holder.playIcon.setOnClickListener { listener.onCardSelected(item) }
            holder.favoriteIcon.setOnClickListener { listener.onCardItemAction(index + headerCount(), item) }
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

    /** What a card does. */
    interface CardAction {
        /** The card: its video program page (position in the list). */
        fun onCardAction(position: Int, item: AdapterItem?)

        /** The play button. */
        fun onCardSelected(item: AdapterItem?)

        /** The favourite button (adapter position). */
        fun onCardItemAction(position: Int, item: AdapterItem?)
    }

    interface CardListener : CardAction
}
