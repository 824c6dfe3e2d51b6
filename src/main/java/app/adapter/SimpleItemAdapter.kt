/*
 * History detail adapter on top of ItemAdapter: every item row is a HistoryDetailViewHolder
 * whatever its type, and binding forwards to the holder's own bind.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.ui.adapter.EmptyMessageViewHolder
import app.viewholder.HistoryDetailViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class SimpleItemAdapter(context: Context, list: ArrayList<AdapterItem>?) : ItemAdapter(context, list) {
    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder =
        HistoryDetailViewHolder(context)

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            // A null holder binds nothing; the EmptyMessageViewHolder branch never matches a
            // holder made by createItemHolder here.
            null -> return
            is EmptyMessageViewHolder -> holder.bind(context, item, position)
            is HistoryDetailViewHolder -> holder.bind(context, item, position)
        }
    }
}
