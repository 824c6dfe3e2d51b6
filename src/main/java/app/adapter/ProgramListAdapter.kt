/*
 * Binds program rows, empty-message rows and message rows for ItemAdapter. Taps on a program row
 * go to the Listener with the bound position: the row to onItemClick, the play icon to onItemMove
 * and the favourite icon to onItemDelete. createItemHolder builds program holders from checkable
 * and selectedPosition, so those fields must be set before holders are created. update replaces
 * the rows and redraws the list.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.ui.adapter.EmptyMessageViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.ProgramItemHolder
import com.ixvano.android.dhits.data.AdapterItem

class ProgramListAdapter(context: Context, list: List<AdapterItem>?, val selectable: Boolean, val listener: Listener?): ItemAdapter(context, list) {
    /**
     * Copied into each new ProgramItemHolder's showFavorite. Holders already created keep their
     * old value.
     */
    var checkable = true
    /**
     * At -1 no position is passed. Any other value goes to the ProgramItemHolder constructor.
     */
    var selectedPosition = -1
    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        if (holder == null) return
        when (holder) {
            is EmptyMessageViewHolder ->
                holder.bind(context, item, position)
            is ProgramItemHolder -> {
                holder.bindProgram(context, item, position, selectable)
                holder.rootView.setOnClickListener { listener?.onItemClick(position, item) }
                holder.playIcon.setOnClickListener { listener?.onItemMove(position, item) }
                holder.favoriteIcon.setOnClickListener { listener?.onItemDelete(position, item) }
            }
            is MessageViewHolder ->
                holder.bind(context, item, position)
        }
    }

    override fun createItemHolder(group: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return when  (type) {
            // 297 and 402 pick the two message holders. context must be non-null here or the !!
            // throws.
            297 -> MessageViewHolder(context!!)
            402 -> EmptyMessageViewHolder(context!!)
            else -> {
                if (selectedPosition != -1) {
                    ProgramItemHolder(context!!, selectedPosition)
                }
                else {
                    ProgramItemHolder(context!!)
                }.apply {
                    showFavorite = checkable
                }
            }
        }
    }

    /** Shows list in place of the rows held. */
    fun update(list: List<AdapterItem>) {
        // Footers are cleared as well, so none from the earlier list stay below the new rows.
        clear()
        clearFooters()
        addItems(list)
        notifyDataSetChanged()
    }

    interface Listener {
        /**
         * クリック処理
         */
        fun onItemClick(position: Int, item: AdapterItem?)

        fun onItemMove(position: Int, item: AdapterItem?)

        fun onItemDelete(position: Int, item: AdapterItem?)
    }
}
