/*
 * Builds a mixed list of program cards, messages and section titles on top of ItemAdapter, picking
 * the holder class from the view type and forwarding card clicks to an optional ItemEventListener.
 * createItemHolder chooses the holder class, and bindItem later recognises that class by casting,
 * so the two must agree. A holder that bindItem does not recognise is left unbound.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixvano.android.dhits.R
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.home.holder.ProgramCardHolder
import app.ui.adapter.FullSpanTitleMoreViewHolder
import app.ui.adapter.FullSpanTitleViewHolder
import app.ui.adapter.MessageViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class MixedItemAdapter constructor(context: Context, items: List<AdapterItem>, listener : ItemEventListener?)
    : ItemAdapter(context, items) {

    interface ItemEventListener
    {
        fun onItemClick(item: AdapterItem?)
        fun onItemMove(position: Int, item: AdapterItem?)
        fun onItemMenu(item: AdapterItem?)
    }

    val listener: ItemEventListener? = listener

    /**
     * View types 297, 452 and 455 get the message, title-with-more and title holders; every other
     * type, including unknown ones, gets a ProgramCardHolder.
     */
    override fun createItemHolder(viewGroup: ViewGroup, type: Int, context: Context): BaseViewHolder {
        val itemHolder: BaseViewHolder
        when (type) {
            297 -> {
                itemHolder = MessageViewHolder(context)
            }
            452 -> {
                itemHolder = FullSpanTitleMoreViewHolder(context)
            }
            455 -> {
                itemHolder = FullSpanTitleViewHolder(context)
            }
            else -> {
                // Item
                itemHolder = ProgramCardHolder(context, viewGroup)
            }
        }
        return itemHolder
    }

    override fun bindHeader(
        holder: BaseViewHolder?,
        context: Context,
        item: AdapterItem,
        position: Int,
        extra: Int
    ) {
        // Only a position argument of 102 changes anything: the holder gets fresh staggered-grid
        // params with isFullSpan set, so it spans all columns. Any other value keeps its current
        // params.
        when (position) {
            102 -> {
                val params = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.isFullSpan = true
                holder?.itemView?.layoutParams = params
            }
        }
    }

    override fun bindItem(
        holder: BaseViewHolder?,
        context: Context,
        item: AdapterItem,
        position: Int,
        extra: Int
    ) {
        (holder as? ProgramCardHolder)?.let { myHolder->
            myHolder.bind(context, item, extra)
            // Each listener reads the nullable listener when tapped, so a null listener makes taps
            // do nothing. The favorite image reports onItemMove with extra as the position, and a
            // missing image_play or image_favorite view is simply skipped.
            myHolder.itemView.setOnClickListener { listener?.onItemClick(item) }
            myHolder.itemView.findViewById<View>(R.id.image_play)?.setOnClickListener { listener?.onItemMenu(item) }
            myHolder.itemView.findViewById<View>(R.id.image_favorite)?.setOnClickListener { listener?.onItemMove(extra, item) }
        } ?: run {
            (holder as? FullSpanTitleMoreViewHolder)?.let { myHolder->
                myHolder.bind(context, item, extra)
            } ?: run {
                (holder as? MessageViewHolder)?.let { myHolder->
                    myHolder.bind(context, item, extra)
                } ?: run {
                    (holder as? FullSpanTitleViewHolder)?.let { myHolder->
                        myHolder.bind(context, item, extra)
                    }
                }
            }
        }
        }
    }
