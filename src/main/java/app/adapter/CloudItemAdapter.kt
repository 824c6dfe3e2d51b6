/*
 * Shows cached items as checkable rows under an optional select-all header, keeping each row's
 * state as a "checked" entry in its AdapterItem map. Row and checkbox taps call setItemChecked,
 * and header taps call setAllChecked. Both setters write the entries, update the header, post a
 * full refresh to the main thread and report isAnyChecked to the CheckedListener.
 * getSelectCloudResourceList later turns the checked rows into CloudResources.
 */
package app.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.ui.adapter.CacheItemViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.SelectAllHeaderViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.Music

/**
 * context must be non-null or the !! throws. toMutableList gives the adapter a new mutable list
 * whose maps the setters write into.
 */
class CloudItemAdapter(context: Context?, list: List<AdapterItem>?, listener: CheckedListener):  ItemAdapter(context!!, list?.toMutableList())   {
    val listener: CheckedListener = listener
    override fun bindText(viewHolder:BaseViewHolder, context: Context?, item: AdapterItem, type: Int, position: Int) {
        when (type) {
            17 -> {
                with(viewHolder as SelectAllHeaderViewHolder) {
                    var isChecked = false
                    // A header without a "checked" entry is shown unchecked.
                    if (item.containsKey("checked"))
                        isChecked = item.get("checked") as Boolean
                    checkBox.isChecked = isChecked
                    // A tap on the row flips the box; either way every row follows it.
                    viewHolder.itemView.setOnClickListener { setAllChecked(!checkBox.isChecked) }
                    checkBox.setOnClickListener { setAllChecked(checkBox.isChecked) }
                }
            }
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is CacheItemViewHolder -> {
                with(holder) {
                    bind(context, item, position)
                    // A missing or null "checked" entry shows as unchecked.
                    holder.itemCheck.isChecked = item?.get("checked") as Boolean? ?: false
                    // A row tap passes the opposite of the box's state. A tap on the box itself
                    // passes the state the box has already switched to.
                    holder.itemView.setOnClickListener { setItemChecked(position, !holder.itemCheck.isChecked) }
                    holder.itemCheck.setOnClickListener { setItemChecked(position, holder.itemCheck.isChecked) }
                }
            }
            is MessageViewHolder -> {
                with(holder) {
                    bind(context, item, position)
                }
            }
        }
    }

    override fun createHeaderHolder(group: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        // Type 17 gets the select-all header built from the adapter's own context. Other types
        // fall back to ItemAdapter.
        return if (type == 17)  SelectAllHeaderViewHolder(this.context) else  {
            super.createHeaderHolder(group, type, context)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder {
        return when (viewType) {
            // Only 297 differs. Both 310 and every other type make a CacheItemViewHolder.
            297 ->
                MessageViewHolder(this.context)
            310 ->
                CacheItemViewHolder(this.context)
            else ->
                CacheItemViewHolder(this.context)
        }
    }

    fun setItemChecked(position: Int, isChecked: Boolean) {
        if (items != null) {
            val item = items?.get(position)
            item?.put("checked", isChecked)
        }

        // The header is re-derived: it is checked only if every item has "checked" true, and one
        // false or missing entry stops the scan. For example, [true, false, true] leaves it false.
        // A null items list also gives false, while an empty list gives true.
        if (headers.isNotEmpty()) {
            val header = headers.get(0)
            if (header != null) {
                var allChecked = false
                items?.let {
                    allChecked = true
                    for (i in it) {
                        if (i.containsKey("checked")) {
                            allChecked = i["checked"] as Boolean
                            if (!allChecked) {
                                break
                            }
                        } else {
                            allChecked = false
                            break
                        }
                    }
                }
                header.put("checked", allChecked)
            }
        }
        // The refresh is posted, so it runs after the current click handling. The listener is
        // called first, before that refresh.
        handler.post{ notifyDataSetChanged() }
        listener.onCheckedChanged(isAnyChecked)
    }

    fun setAllChecked(isChecked: Boolean) {
        val count: Int
        var item: AdapterItem?
        if (items != null) {
            var index = 0
            // Every item gets the same flag and so does the header, so no scan like the one in
            // setItemChecked is needed.
            count = items?.size as Int
            while (index < count) {
                item = items?.get(index)
                item?.put("checked", isChecked)
                items?.set(index, item as AdapterItem)
                index++
            }
        }
        if (headers.isNotEmpty()) {
            item = headers.get(0)
            item?.put("checked", isChecked)
        }
        handler.post{ notifyDataSetChanged() }
        listener.onCheckedChanged(isAnyChecked)
    }

    /**
     * Returns true at the first item whose "checked" is true. Null or empty items give false.
     */
    val isAnyChecked: Boolean
        get() {
            if (items == null)
                return false
            for (i in items as MutableList) {
                if (i.containsKey("checked") && i["checked"] as Boolean)
                    return true
            }
            return false
        }

    /**
     * Main-looper handler that both setters use to post notifyDataSetChanged.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The cached files of the checked rows.
     */
    fun getSelectCloudResourceList(): List<CloudResource> =
        items?.filter { it["checked"] as Boolean? == true }
            ?.mapNotNull { (it["music"] as Music?)?.getCloudResource() } ?: emptyList()

    /**
     * Called after each setItemChecked or setAllChecked with whether any row is now checked.
     */
    interface CheckedListener {
        fun onCheckedChanged(isAnyChecked: Boolean)
    }
}
