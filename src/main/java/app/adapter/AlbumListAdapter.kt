/*
 * Lists an artist's albums on top of ItemAdapter and answers SectionIndexer calls through a
 * CursorSectionIndexer on the cursor's albums_album_reading column. Item rows of type 293 become
 * AlbumViewHolder, which is given the same indexer. Text rows and album rows both route clicks to
 * the AlbumListener: a text row calls onRefresh, and an album row calls onItemClick with its item.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.view.ViewGroup
import android.widget.SectionIndexer
import app.library.adapter.AlbumViewHolder
import app.viewholder.BaseViewHolder
import app.ui.callbacks.LibraryArtistAlbumsFragment
import app.util.CursorSectionIndexer
import com.ixvano.android.dhits.data.AdapterItem

class AlbumListAdapter(
    context: Context, val artistName: String, list: List<AdapterItem>, cursor: Cursor, r: LibraryArtistAlbumsFragment.AlbumListener
) : ItemAdapter(context, list), SectionIndexer {

    /**
     * The same indexer instance backs both the fast-scroll section calls and each AlbumViewHolder,
     * so sections and rows read one cursor.
     */
    val sectionIndexer = CursorSectionIndexer(cursor, "albums_album_reading")

    val listener: LibraryArtistAlbumsFragment.AlbumListener = r

    override fun getSections(): Array<Any?> = sectionIndexer.sections
    override fun getPositionForSection(sectionIndex: Int): Int = sectionIndexer.getPositionForSection(sectionIndex)
    override fun getSectionForPosition(position: Int): Int = sectionIndexer.getSectionForPosition(position)

    /**
     * Only type 293 is accepted; any other type throws IllegalArgumentException instead of
     * returning a null holder.
     */
    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        val holder = when (type) {
            293 -> AlbumViewHolder(context, sectionIndexer)
            else -> null
        }
        return holder ?: throw IllegalArgumentException("type is invalid.")
    }

    override fun bindText(holder: BaseViewHolder, context: Context, item: AdapterItem, type: Int, position: Int) {
        // The header row (all songs of the artist) opens the artist's song list.
        holder.itemView.setOnClickListener { listener.onRefresh() }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is AlbumViewHolder -> {
                // A null item returns before any click listener is set, so a recycled row keeps
                // whatever listener it had before.
                if (item == null) return
                // Writes the adapter's artist name into the shared list item under album_artist
                // before binding, so the holder gets it along with the item.
                item.put("album_artist", artistName)
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
            }
        }
    }
}
