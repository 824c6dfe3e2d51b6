/*
 * Lists album index rows for ItemAdapter and acts as a SectionIndexer by forwarding every section
 * call to a CursorSectionIndexer over the "albums_album_reading" column. The same indexer is
 * handed to each AlbumIndexViewHolder. Row taps go through ActionClickListener3 with mode 2.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.view.ViewGroup
import android.widget.SectionIndexer
import app.viewholder.BaseViewHolder
import app.library.adapter.AlbumIndexViewHolder
import app.ui.adapter.MessageViewHolder
import android.database.MatrixCursor
import app.util.CursorSectionIndexer
import com.ixvano.android.dhits.data.AdapterItem

class SectionAdapter(context: Context?, list: List<AdapterItem>?, cursor: Cursor?, listener: ItemClickListener?)
    : ItemAdapter(context, list), SectionIndexer  {
    val listener: ItemClickListener? = listener
    /**
     * A null cursor is replaced by an empty MatrixCursor with that one column, so the indexer
     * always gets a cursor.
     */
    val sectionIndex: CursorSectionIndexer = CursorSectionIndexer(cursor ?: MatrixCursor(arrayOf("albums_album_reading")), "albums_album_reading")

    interface ItemClickListener {
        fun onItemClick(item: AdapterItem?)
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is AlbumIndexViewHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener(ActionClickListener3(this, item, position, 2))
            }
            is MessageViewHolder -> {
                holder.bind(context, item, position)
            }
        }
    }

    override fun createItemHolder(group: ViewGroup?, type: Int, context: Context?): BaseViewHolder? {
        // Falls back to mContext when no context is passed. Type 297 makes a MessageViewHolder and
        // any other type makes an album row holder.
        val ctx = context ?: mContext
        return if (type == 297) MessageViewHolder(ctx) else AlbumIndexViewHolder(ctx, sectionIndex)
    }

    override fun getPositionForSection(section: Int):Int {
        return sectionIndex.getPositionForSection(section)
    }

    override fun getSectionForPosition(position: Int):Int {
        return sectionIndex.getSectionForPosition(position)
    }

    override fun getSections(): Array<Any?> {
        return sectionIndex.sections
    }
}
