/*
 * Creates and binds rows for a mixed list of title, artist, album, music and message items on top
 * of ItemAdapter, picking the view holder from an integer type code. createItemHolder builds a
 * holder for each code, and bindItem later fills it by checking the holder's class, so the two
 * stay in step only while each code maps to its own holder class. The keyword given at
 * construction is passed to the music, album and artist holders.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.library.adapter.ArtistViewHolder
import app.library.adapter.LibraryMusicHolder
import app.ui.adapter.HighlightAlbumViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.TitleMoreViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class ListItemAdapter(context: Context, items: List<AdapterItem>?, private val keyword: String?, val listener: ItemClickListener?) : ItemAdapter(context, items) {

    /**
     * Every branch but the artist one asserts that context is non-null and throws
     * NullPointerException if it is not. A code outside the five listed yields null, and the run
     * block turns that into IllegalArgumentException instead of returning no holder.
     */
    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder {
        return when(type) {
            451 -> {
                TitleMoreViewHolder(context!!)
            }
            287 -> {
                LibraryMusicHolder(context!!, adapter = null, keyword = keyword)
            }
            297 -> {
                MessageViewHolder(context!!)
            }
            293 -> {
                HighlightAlbumViewHolder(context!!, filterText = keyword)
            }
            286 -> {
                ArtistViewHolder(context, indexer = null, query = keyword)
            }
            else -> null
        }.run {
            this ?: throw IllegalArgumentException("type is invalid.")
        }
    }

    /**
     * Dispatch is by holder class, not by type. A null or unmatched holder gets nothing bound.
     * Only artist, album and music rows are clickable; each reports its position and item.
     */
    override fun bindItem(holder: BaseViewHolder?, context: Context?, data: AdapterItem?, type: Int, position: Int) {
        when {
            holder is TitleMoreViewHolder -> {
                holder.bind(context, data, position)
            }
            holder is ArtistViewHolder -> {
                holder.bind(context, data, position)
                // The listener is optional, so with none set the tap does nothing. The lambda
                // keeps this bind's position and data until the row is bound again.
                holder.itemView.also { it.setOnClickListener { listener?.onItemClick(position, data) } }
            }
            holder is HighlightAlbumViewHolder -> {
                holder.bind(context, data, position)
                holder.itemView.also { it.setOnClickListener { listener?.onItemClick(position, data) } }
            }
            holder is LibraryMusicHolder -> {
                holder.bind(context, data, position)
                holder.itemView.also { it.setOnClickListener { listener?.onItemClick(position, data) } }
            }
            holder is MessageViewHolder -> {
                holder.bind(context, data, position)
            }
        }
    }

    /**
     * item may be null, since bindItem passes its nullable data through unchanged.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, item: AdapterItem?)
    }
}
