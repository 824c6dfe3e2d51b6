/*
 * Serves as both the list adapter and the fast-scroll SectionIndexer. The three SectionIndexer
 * methods pass straight to one CursorSectionIndexer, and that same indexer is handed to each album
 * holder. Rows come from the item list, and album taps go to the listener.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.view.ViewGroup
import android.widget.SectionIndexer
import app.library.adapter.AlbumIndexViewHolder
import app.ui.adapter.MessageViewHolder
import app.util.CursorSectionIndexer
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

/**
 * The local library's album list, indexed A–Z by the cursor's albums_album_reading column. A
 * message row (type 297) stands in for an empty library.
 */
class SectionItemAdapter(
    context: Context,
    list: List<AdapterItem>,
    cursor: Cursor,
    val listener: ItemClickListener
) : ItemAdapter(context, list), SectionIndexer {

    /**
     * Built once from the constructor's cursor and then shared by the SectionIndexer methods and
     * every album holder, so all of them read the same sections.
     */
    val sectionIndexer = CursorSectionIndexer(cursor, "albums_album_reading")

    interface ItemClickListener {
        fun onItemClick(item: AdapterItem?)
    }

    override fun getSections(): Array<Any?> = sectionIndexer.sections
    override fun getPositionForSection(sectionIndex: Int): Int = sectionIndexer.getPositionForSection(sectionIndex)
    override fun getSectionForPosition(position: Int): Int = sectionIndexer.getSectionForPosition(position)

    /**
     * Every type other than 297 gets an album holder. The message holder dereferences the context
     * with !!, so a null context throws there.
     */
    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder =
        if (type == 297) MessageViewHolder(context!!) else AlbumIndexViewHolder(context, sectionIndexer)

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is AlbumIndexViewHolder -> {
                holder.bind(context, item, position)
                // Set again on each bind, so a recycled holder reports the item it was last bound
                // to. Message rows get no click listener.
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }
}
