package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.library.adapter.SpacerHolder
import app.ui.adapter.FooterIndicatorViewHolder
import app.ui.adapter.PlainViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.viewholder.BaseViewHolder

/**
 * Flattens headers, items and footers into one list in that order. Each adapter position maps into
 * exactly one of the three lists, and view types pick the holder factory by range.
 */
abstract class ItemAdapter(val mContext: Context, var items: MutableList<AdapterItem>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    val headers = ArrayList<AdapterItem>()
    val footers = ArrayList<AdapterItem>()

    /**
     * Creates the backing list on first add, so an adapter built with a null list still accepts
     * items. RecyclerView is not notified here.
     */
    fun addItem(item: AdapterItem) {
        if (items == null) {
            items = ArrayList()
        }
        items?.add(item)
    }

    fun addItems(list: List<AdapterItem>?) {
        list?.forEach { addItem(it) }
    }

    fun addFooter(footerItem: AdapterItem) {
        footers.add(footerItem)
    }

    open fun clear() {
        items?.clear()
    }

    fun clearFooters() {
        footers.clear()
    }

    /**
     * Footers count only when there is at least one header or item, so an empty adapter shows no
     * lone footer. Example: 0 headers, 0 items, 1 footer gives 0; 1 header, 0 items, 1 footer
     * gives 2.
     */
    override fun getItemCount(): Int {
        val header = headerCount()
        val item = listSize()
        val footer = if (header + item == 0) 0 else footerCount()
        return header + item + footer
    }

    /**
     * Uses the same footer rule as getItemCount. A null type, or a position past the end, gives
     * -1. Example: with 2 headers and 3 items, position 4 is item index 2 and position 5 is footer
     * index 0.
     */
    override fun getItemViewType(position: Int): Int {
        val header = headerCount()
        val item = listSize()
        val footer = if (header + item == 0) 0 else footerCount()
        if (position < 0 + header) {
            return headers[position - 0].type ?: -1
        }
        if (position < 0 + header + item) {
            return items?.get(position - (0 + header))?.type ?: -1
        }
        if (position < 0 + header + item + footer) {
            return footers[position - (0 + header + item)].type ?: -1
        }
        return -1
    }

    fun footerCount(): Int {
        return footers.size
    }

    fun headerCount(): Int {
        return headers.size
    }

    fun findHeaderIndex(type: Int): Int {
        return headers.indexOfFirst { it.type == type }
    }

    /**
     * Takes an index into items, not an adapter position. Returns null when the list is null or
     * the index is out of range.
     */
    fun getItem(position: Int): AdapterItem? {
        if (items == null || position < 0 || items!!.size <= position) {
            return null
        }
        return items!![position]
    }

    abstract fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder?

    open fun createSubHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        return when (type) {
            102 -> FooterIndicatorViewHolder(context)
            else -> FooterIndicatorViewHolder(context)
        }
    }

    /**
     * Any unlisted type falls back to the plain text header layout instead of failing.
     */
    open fun createHeaderHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        return when (type) {
            22 -> SpacerHolder(context)
            12 -> PlainViewHolder(context, R.layout.header_music_all)
            3 -> PlainViewHolder(
                context,
                R.layout.header_new_playlist
            )

            5 -> PlainViewHolder(context, R.layout.header_text)
            2 -> PlainViewHolder(context, R.layout.header_shuffle)
            6 -> PlainViewHolder(context, R.layout.header_text_center)
            21 -> PlainViewHolder(context, R.layout.header_tieup)
            else -> PlainViewHolder(context, R.layout.header_text)
        }
    }

    open fun bindHeader(vh: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, index: Int)
    {
    }

    /**
     * Types 5, 6 and 21 write the item's "text" entry into R.id.text. When the entry is missing,
     * the view keeps whatever text it already had. Other types bind nothing.
     */
    open fun bindText(vh: BaseViewHolder, context: Context?, item: AdapterItem, type: Int, index: Int)
    {
        when (type) {
            5 -> {
                val holder = vh.itemView
                val textView = holder.findViewById<TextView>(R.id.text)
                val txt = item.get("text")
                if (txt != null) {
                    textView.text = txt.toString()
                }
            }

            6 -> {
                // ヘッダのカテゴリ名を描画させる箇所
                val holder = vh.itemView
                val textView = holder.findViewById<TextView>(R.id.text)
                val txt = item.get("text")

                if (txt != null) {
                    textView.text = txt.toString()
                }
            }

            21 -> {
                // ヘッダのカテゴリ名を描画させる箇所
                val holder = vh.itemView
                val textView = holder.findViewById<TextView>(R.id.text)
                val txt = item.get("text")

                if (txt != null) {
                    textView.text = txt.toString()
                }
            }
        }
    }

    abstract fun bindItem(vh: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, index: Int)

    /**
     * A null backing list counts as empty.
     */
    fun listSize(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        var vh: BaseViewHolder? = null
        // Type 0 skips the range dispatch and goes straight to the default creation below.
        if (type != 0) {
            val context = mContext
            // 1..100: header rows, 101..200: sub rows, 201 and above: list items
            when {
                1 <= type && type < 101 -> {
                    vh = createHeaderHolder(viewGroup, type, context)
                }

                101 <= type && type < 201 -> {
                    vh = createSubHolder(viewGroup, type, context)
                }

                201 <= type -> {
                    vh = createItemHolder(viewGroup, type, context)
                }

                else -> {
                    // Reached only for negative types.
                    vh = super.createViewHolder(viewGroup, type) as BaseViewHolder
                }
            }
        }
        val holder = vh ?: super.createViewHolder(viewGroup, type) as BaseViewHolder

        // Records the view type on the view's tag.
        holder.itemView.tag = type
        return holder
    }

    /**
     * Positions at or past headers plus items are footers, bound through bindHeader. Items are
     * bound through bindItem and headers through bindText. Each hook gets the index within its own
     * list, not the adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BaseViewHolder
        val header = headerCount()
        val item = listSize()
        var index: Int
        if (0 + header + item <= position) {
            index = position - (0 + header + item)
            bindHeader(vh, mContext, footers[index], footers[index].type, index)
        } else if (0 + header <= position) {
            index = position - (0 + header)
            items?.let{ list ->
                bindItem(vh, mContext, list[index], list[index].type, index)
            }
        } else if (position < 0) {
            return
        } else {
            index = position - 0
            bindText(vh, mContext, headers[index], headers[index].type, index)
        }
    }

    fun removeHeader(type: Int) {
        // walk backwards so that removing an entry does not shift the ones still to check
        for (i in headers.size - 1 downTo 0) {
            if (type == headers[i].type) {
                headers.removeAt(i)
            }
        }
    }

    /**
     * A position past the end appends rather than padding. Example: with 1 header, setHeader(5, h)
     * stores h at index 1.
     */
    fun setHeader(position: Int, headerItem: AdapterItem) {
        if (headers.size > position) {
            headers[position] = headerItem
        } else {
            headers.add(headerItem)
        }
    }
}
