/*
 * Shows search history rows, suggestion rows and message rows on top of ItemAdapter and routes
 * taps to a SearchListener. createItemHolder and bindItem switch on the same type codes, so a code
 * added to one must be added to the other. A tap on a history or suggestion row calls
 * onHistoryItemClick, the history delete button calls onDeleteItem with its position, and a tap on
 * the header calls onClearHistory. The two holders are inner classes because they read the
 * adapter's items and keyword.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.home.holder.DeleteHistoryFooterHolder
import app.ui.adapter.MessageViewHolder
import app.util.DeviceInfo
import app.util.TextHelper
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class SearchAdapter(context: Context, list: List<AdapterItem>?, private val keyword: String?, val listener: SearchListener) : ItemAdapter(context, list) {
    interface SearchListener {
        fun onHistoryItemClick(data: AdapterItem?)
        fun onDeleteItem(index: Int, data: AdapterItem?)
        fun onClearHistory()
    }

    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder? {
        return when(type) {
            284 -> {
                // Passing parent with attachToRoot false gives the row the parent's layout params
                // without adding it to the parent. Codes other than these three yield a null
                // holder.
                HistoryViewHolder(mInflater.inflate(R.layout.item_search_history, parent, false))
            }
            297 -> {
                MessageViewHolder(context)
            }
            285 -> {
                SuggestViewHolder(mInflater.inflate(R.layout.item_search_suggest, parent, false))
            }
            else -> null
        }
    }

    /**
     * Every header gets the same listener; data, type and position are not used.
     */
    override fun bindHeader(holder: BaseViewHolder?, context: Context, data: AdapterItem, type: Int, position: Int) {
        holder?.itemView?.also { it.setOnClickListener { listener.onClearHistory() } }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context, data: AdapterItem, type: Int, position: Int) {
        when(type) {
            284 -> {
                holder?.bind(context, data, position)
                // The delete button is wired only when the holder really is a HistoryViewHolder,
                // and it reports the position and data of this bind.
                if (holder is HistoryViewHolder) holder.deleteButton.setOnClickListener { listener.onDeleteItem(position, data) }
                holder?.itemView?.also { it.setOnClickListener { listener.onHistoryItemClick(data) } }
            }
            297 -> {
                holder?.bind(context, data, position)
            }
            285 -> {
                holder?.bind(context, data, position)
                // A suggestion tap uses the same callback as a history tap.
                if (holder is SuggestViewHolder) holder.itemView.also { it.setOnClickListener { listener.onHistoryItemClick(data) } }
            }
        }
    }

    override fun createSubHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder? {
        return when(type) {
            // Codes other than 106 are left to the base class.
            106 -> DeleteHistoryFooterHolder(context)
            else -> super.createSubHolder(parent, type, context)
        }
    }

    inner class HistoryViewHolder(view: View) : BaseViewHolder(view) {
        val sectionLayout : View = view.findViewById(R.id.section_layout)!!
        val titleView: TextView = view.findViewById(android.R.id.text1)!!
        val deleteButton: ImageButton = view.findViewById(R.id.image_delete)!!

        override fun bind(context: Context?, item: AdapterItem?, position: Int) {
            // The section header shows only on the first of a run of items of one type, or
            // whenever getItem gives null for the previous slot. With types [284, 284, 285] it is
            // visible at 0, hidden at 1 and visible again at 2.
            val last = getItem(position - 1)
            if (last != null && item != null && item.type == last.type) {
                sectionLayout.visibility = View.GONE
            } else {
                sectionLayout.visibility = View.VISIBLE
            }
            // A missing keyword becomes an empty string. The local keyword shadows the adapter's
            // property, hence the this@SearchAdapter qualifier; when that property is set, the
            // text goes through TextHelper.highlightKeyword before DeviceInfo.formatHtml parses it
            // as HTML.
            var keyword = (item?.get("keyword") as String?) ?: ""
            this@SearchAdapter.keyword?.also { keyword = TextHelper.highlightKeyword(keyword, it) }
            titleView.text = DeviceInfo.formatHtml(keyword)
        }
    }

    /**
     * Binds the same way as HistoryViewHolder but has no delete button; its click is set in
     * bindItem.
     */
    inner class SuggestViewHolder(view: View) : BaseViewHolder(view) {
        val sectionLayout : View = view.findViewById(R.id.section_layout)!!
        val titleView: TextView = view.findViewById(android.R.id.text1)!!

        override fun bind(context: Context?, item: AdapterItem?, position: Int) {
            val last = getItem(position - 1)
            if (last != null && item != null && item.type == last.type) {
                sectionLayout.visibility = View.GONE
            } else {
                sectionLayout.visibility = View.VISIBLE
            }
            var keyword = (item?.get("keyword") as String?) ?: ""
            this@SearchAdapter.keyword?.also { keyword = TextHelper.highlightKeyword(keyword, it) }
            titleView.text = DeviceInfo.formatHtml(keyword)
        }
    }
}
