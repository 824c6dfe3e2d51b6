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
import app.library.adapter.LibraryItemHolder

/**
 * List adapter with an optional "downloaded only" header whose checkbox state is held in checked.
 */
class CheckableListAdapter(context: Context, list: List<AdapterItem>?, checked: Boolean, val listener: CheckableListener) :
    ItemAdapter(context, list) {
    /**
     * Can be read from outside but only set within this class.
     */
    var checked = checked
        private set
    init {
        Handler(Looper.getMainLooper())
    }
    override fun bindText(holder: BaseViewHolder, context: Context?, item: AdapterItem, rootIndex: Int, index: Int) {
        // 18 is the header type built in createHeaderHolder, so this cast holds only for that
        // header.
        if (rootIndex == 18) {
            holder as DownloadedOnlyHeaderViewHolder
            // Setting isChecked fires any attached listener, so the old one is detached first.
            // Otherwise rebinding would report a change the user did not make.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = checked
            holder.itemView.setOnClickListener(CheckToggleClickListener(holder, 1))
            // Attached only after the state is set, so it sees user changes alone.
            holder.checkBox.setOnCheckedChangeListener(DispatchCheckChange(this))
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, rootIndex: Int, index: Int) {
        // A null holder is ignored.
        if (holder == null) {
            return
        }
        if (holder is EmptyMessageViewHolder) {
            holder.bind(context, item, index)
        } else if (holder is LibraryItemHolder) {
            holder.bind(context, item, index)
            holder.rootView.setOnClickListener(DispatchClickListener2(this, item, index, 0))
            holder.playIcon.setOnClickListener(ActionClickListener2(this, item, index, 0))
        } else if (holder is ProgramViewHolder) {
            holder.bind(context, item, index)
            holder.rootView.setOnClickListener(ItemClickListener(this, item, index, 1))
            holder.playIcon.setOnClickListener(ItemClickListener2(this, item, index, 1))
            // DispatchClickListener with 1 calls listener.onFavoriteClick with this position.
            holder.favoriteIcon.setOnClickListener(DispatchClickListener(this, item, index, 1))
        } else if (holder is FavoriteVideoViewHolder) {
            holder.bind(context, item, index)
            // ProgramClickListener2 with 2 calls listener.onItemClick(item).
            holder.rootView.setOnClickListener(ProgramClickListener2(this, item, index, 2))
            holder.playView.setOnClickListener(MultiActionClickListener2(this, item, index, 1))
        } else if (holder is VideoProgramViewHolder) {
            holder.bind(context, item, index)
            holder.rootView.setOnClickListener(ActionClickListener3(this, item, index, 1))
            holder.playImage.setOnClickListener(DispatchClickListener2(this, item, index, 1))
            holder.favoriteImage.setOnClickListener(ActionClickListener2(this, item, index, 1))
        } else if (holder is MessageViewHolder) {
            holder.bind(context, item, index)
        }
    }

    override fun createHeaderHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        return if (viewType == 18) {
            DownloadedOnlyHeaderViewHolder(context)
        } else super.createHeaderHolder(parent, viewType, context)
    }

    override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder? {
        // Any type not listed here falls back to ProgramViewHolder, so this method never returns
        // null.
        return when (viewType) {
            272 -> {
                LibraryItemHolder(context)
            }
            273 -> FavoriteVideoViewHolder(context)
            294 -> VideoProgramViewHolder(context)
            297 -> {
                MessageViewHolder(context)
            }
            402 -> {
                EmptyMessageViewHolder(context)
            }
            else -> ProgramViewHolder(context)
        }
    }

    interface CheckableListener{
        fun onItemAction(item: AdapterItem?)
        fun onCheckedChange(check: Boolean)
        fun onItemClick(item: AdapterItem?)
        fun onFavoriteClick(position: Int, item: AdapterItem?)
    }
}
