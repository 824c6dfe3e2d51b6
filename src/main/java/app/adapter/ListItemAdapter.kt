package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.library.adapter.ArtistViewHolder
import app.library.adapter.LibraryMusicHolder
import app.ui.adapter.HighlightAlbumViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.TitleMoreViewHolder
import app.ui.callbacks.ItemClickHandler
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class ListItemAdapter(context: Context, items: List<AdapterItem<*>>?, private val keyword: String?, val listener: ItemClickHandler?) : ItemAdapter(context, items) {

    /**
     * Only these five view types are supported. Any other type throws IllegalArgumentException, so
     * this method never returns null.
     */
    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        return when(type) {
            451 -> {
                TitleMoreViewHolder(context)
            }
            287 -> {
                LibraryMusicHolder(context, parent = null, keyword = keyword)
            }
            297 -> {
                MessageViewHolder(context)
            }
            293 -> {
                HighlightAlbumViewHolder(context, keyword = keyword)
            }
            286 -> {
                ArtistViewHolder(context, parent = null, keyword = keyword)
            }
            else -> null
        }.run {
            this ?: throw IllegalArgumentException("type is invalid.")
        }
    }

    /**
     * Dispatch is by holder class, not by type. A null or unmatched holder gets nothing bound.
     * Only artist, album and music rows are clickable. Each passes action code 3, but through a
     * different listener class.
     */
    override fun bindItem(holder: BaseViewHolder?, context: Context, data: AdapterItem<*>, type: Int, position: Int) {
        when {
            holder is TitleMoreViewHolder -> {
                holder.bind(context, data, position)
            }
            holder is ArtistViewHolder -> {
                holder.bind(context, data, position)
                holder.itemView.also { it.setOnClickListener(MultiActionClickListener(this, data, position, 3)) }
            }
            holder is HighlightAlbumViewHolder -> {
                holder.bind(context, data, position)
                holder.itemView.also { it.setOnClickListener(ItemClickListener2(this, data, position, 3)) }
            }
            holder is LibraryMusicHolder -> {
                holder.bind(context, data, position)
                holder.itemView.also { it.setOnClickListener(DispatchClickListener(this, data, position, 3)) }
            }
            holder is MessageViewHolder -> {
                holder.bind(context, data, position)
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, item: AdapterItem<*>)
    }
}
