/*
 * Binds a list with an optional header row (view type 18) that holds a downloaded-only checkbox,
 * followed by program, video and message rows. createHeaderHolder and createItemHolder pick a
 * holder class from the view type. bindText wires the header checkbox from the checked field.
 * bindItem wires each row to CheckableListener: a row click opens the item, the play icon plays
 * it, and the favorite icon reports the row's index. Because the checked field lives on the
 * adapter, the checkbox state survives rebinds of a recycled header.
 */
package app.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.ixvano.android.dhits.data.AdapterItem
import app.viewholder.BaseViewHolder
import app.ui.adapter.ProgramViewHolder
import app.ui.adapter.EmptyMessageViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.DownloadedOnlyHeaderViewHolder
import app.library.adapter.FavoriteProgramHolder

class CheckableListAdapter(context: Context, list: List<AdapterItem>?, checked: Boolean, val listener: CheckableListener) :
    ItemAdapter(context, list) {
    /**
     * Can be read from outside but only set within this module (the header's checkbox listener).
     */
    var checked = checked
        internal set
    init {
        Handler(Looper.getMainLooper())
    }
    override fun bindText(holder: BaseViewHolder, context: Context?, item: AdapterItem, rootIndex: Int, index: Int) {
        // Only the header bound with view type 18 is a DownloadedOnlyHeaderViewHolder; the cast
        // throws a ClassCastException if any other holder arrives with that rootIndex.
        if (rootIndex == 18) {
            holder as DownloadedOnlyHeaderViewHolder
            // The old listener is removed before isChecked is set, so restoring the state on a
            // reused header does not fire a change event.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = checked
            // A click anywhere on the header toggles the box, which then goes through the check
            // listener installed on the next line.
            holder.itemView.setOnClickListener { holder.checkBox.toggle() }
            holder.checkBox.setOnCheckedChangeListener(DownloadedOnlyCheckListener(this))
        }
    }

    /**
     * Each holder class gets its own set of click targets; a holder that matches none of these
     * branches is left unbound.
     */
    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, rootIndex: Int, index: Int) {
        if (holder == null) {
            return
        }
        if (holder is EmptyMessageViewHolder) {
            holder.bind(context, item, index)
        } else if (holder is FavoriteProgramHolder) {
            holder.bind(context, item, index)
            // The row opens the item; its play icon plays it.
            holder.rootView.setOnClickListener { listener.onItemClick(item) }
            holder.playView.setOnClickListener { listener.onItemAction(item) }
        } else if (holder is ProgramViewHolder) {
            holder.bind(context, item, index)
            holder.rootView.setOnClickListener { listener.onItemClick(item) }
            holder.playIcon.setOnClickListener { listener.onItemAction(item) }
            // The favorite icon reports this position with the item.
            holder.favoriteIcon.setOnClickListener { listener.onFavoriteClick(index, item) }
        } else if (holder is FavoriteVideoViewHolder) {
            holder.bind(context, item, index)
            holder.root.setOnClickListener { listener.onItemClick(item) }
            holder.playView.setOnClickListener { listener.onItemAction(item) }
        } else if (holder is VideoProgramViewHolder) {
            holder.bind(context, item, index)
            holder.rootView.setOnClickListener { listener.onItemClick(item) }
            holder.playImage.setOnClickListener { listener.onItemAction(item) }
            holder.favoriteImage.setOnClickListener { listener.onFavoriteClick(index, item) }
        } else if (holder is MessageViewHolder) {
            holder.bind(context, item, index)
        }
    }

    /**
     * View type 18 builds the checkbox header and needs a non-null context; other header types go
     * to ItemAdapter.
     */
    override fun createHeaderHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        return if (viewType == 18) {
            DownloadedOnlyHeaderViewHolder(context!!)
        } else super.createHeaderHolder(parent, viewType, context)
    }

    /**
     * Here 272, 273, 294, 297 and 402 map to their holders, and any other type becomes a
     * ProgramViewHolder; every branch except 273 throws on a null context.
     */
    override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        return when (viewType) {
            272 -> {
                FavoriteProgramHolder(context!!)
            }
            273 -> FavoriteVideoViewHolder(context)
            294 -> VideoProgramViewHolder(context!!)
            297 -> {
                MessageViewHolder(context!!)
            }
            402 -> {
                EmptyMessageViewHolder(context!!)
            }
            else -> ProgramViewHolder(context!!)
        }
    }

    /**
     * bindItem calls onItemClick, onItemAction and onFavoriteClick.
     */
    interface CheckableListener{
        fun onItemAction(item: AdapterItem?)
        fun onCheckedChange(check: Boolean)
        fun onItemClick(item: AdapterItem?)
        fun onFavoriteClick(position: Int, item: AdapterItem?)
    }
}
