/*
 * Lists artists on top of ItemAdapter. Type 297 rows become MessageViewHolder, and every other
 * type becomes an ArtistViewHolder that shares a CursorSectionIndexer on the artist_reading
 * column. That indexer also answers the SectionIndexer calls. Artist rows forward clicks to
 * ItemListener.onItemClick, and message rows are bound without a click handler.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.view.ViewGroup
import android.widget.SectionIndexer
import app.library.adapter.ArtistViewHolder
import app.viewholder.BaseViewHolder
import app.ui.adapter.MessageViewHolder
import app.util.CursorSectionIndexer
import com.ixvano.android.dhits.data.AdapterItem

class ArtistListAdapter(context: Context, list: List<AdapterItem>, cursor: Cursor, r: ItemListener) :
    ItemAdapter(context, list), SectionIndexer {
    val listener: ItemListener = r
    val sectionIndexer = CursorSectionIndexer(cursor, "artist_reading")

    override fun createItemHolder(parent: ViewGroup, type: Int, context: Context): BaseViewHolder {
        return when (type) {
            // Unknown types fall back to an artist row rather than throwing.
            297 -> MessageViewHolder(context)
            else -> ArtistViewHolder(context, sectionIndexer, null)
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is ArtistViewHolder -> {
                // The item may be null here; it is passed unchanged to both bind and onItemClick.
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }

    interface ItemListener {
        fun onItemClick(item: AdapterItem?)
    }

    override fun getSections(): Array<Any?> = sectionIndexer.sections

    override fun getPositionForSection(sectionIndex: Int): Int = sectionIndexer.getPositionForSection(sectionIndex)

    override fun getSectionForPosition(position: Int): Int = sectionIndexer.getSectionForPosition(position)
}
