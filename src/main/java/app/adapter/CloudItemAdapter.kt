package app.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.viewholder.BaseViewHolder
import app.hilt.ItemListener
import app.ui.adapter.CacheItemViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.SelectAllHeaderViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper

/**
 * context must not be null, because the !! throws otherwise. Check state is stored in each item's
 * map under "checked", and a missing key counts as unchecked.
 */
class CloudItemAdapter(context: FragmentContextWrapper?, list: List<AdapterItem>?, listener: ItemListener):  ItemAdapter(context!!, list)   {
    val listener: CheckedListener = listener
    override fun bindText(viewHolder:BaseViewHolder, context: Context?, item: AdapterItem, type: Int, position: Int) {
        when (type) {
            // The select-all box mirrors the header's "checked" value and is false when that key
            // is absent.
            17 -> {
                with(viewHolder as SelectAllHeaderViewHolder) {
                    var isChecked = false
                    if (item.containsKey("checked"))
                        isChecked = item.get("checked") as Boolean
                    checkBox.isChecked = isChecked
                    viewHolder.itemView.setOnClickListener(ViewClickListener(0, viewHolder, this@CloudItemAdapter))
                    checkBox.setOnClickListener(ActionClickListener4(0, this@CloudItemAdapter, viewHolder))
                }
            }
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is CacheItemViewHolder -> {
                with(holder) {
                    bind(context, item, position)
                    holder.itemView.setOnClickListener(ItemClickListener(position, holder, 1, this@CloudItemAdapter))
                    holder.itemCheck.setOnClickListener(MultiActionClickListener(this@CloudItemAdapter, position, holder))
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
        // Header type 17 gets the select-all holder. Other header types fall back to the base
        // adapter.
        return if (type == 17)  SelectAllHeaderViewHolder(context) else  {
            super.createHeaderHolder(group, type, context)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder {
        return when (viewType) {
            // Every type except 297, including 310, gets a CacheItemViewHolder.
            297 ->
                MessageViewHolder(context)
            310 ->
                CacheItemViewHolder(context)
            else ->
                CacheItemViewHolder(context)
        }
    }

    /**
     * position must be a valid index into items. After the row is stored, the header is checked
     * only if every item has "checked" set to true. An empty list counts as all checked, and a
     * null list as not checked.
     */
    fun setItemChecked(position: Int, isChecked: Boolean) {
        if (items != null) {
            val item = items?.get(position)
            item?.put("checked", isChecked)
        }

        if (headers != null) {
            // Only the first header carries the select-all state.
            val header = headers?.get(0)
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
        // The redraw is posted to the main looper, so it runs later on the main thread.
        // onCheckedChanged runs now, on the calling thread.
        handler.post{ notifyDataSetChanged() }
        listener.onCheckedChanged(isAnyChecked)
    }

    /**
     * Gives every item and the first header the same state. The listener then gets isAnyChecked,
     * which is false when there are no items even if isChecked is true.
     */
    fun setAllChecked(isChecked: Boolean) {
        val count: Int
        var item: AdapterItem?
        if (items != null) {
            var index = 0
            count = items?.size as Int
            while (index < count) {
                item = items?.get(index)
                item?.put("checked", isChecked)
                items?.set(index, item as AdapterItem)
                index++
            }
        }
        if (headers != null) {
            item = headers?.get(0)
            item?.put("checked", isChecked)
        }
        handler.post{ notifyDataSetChanged() }
        listener.onCheckedChanged(isAnyChecked)
    }

    /**
     * True if at least one item has "checked" set to true. False for a null or empty list.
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
     * Bound to the main looper, so posted redraws always run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    interface CheckedListener {
        fun onCheckedChanged(isAnyChecked: Boolean)
    }
}
