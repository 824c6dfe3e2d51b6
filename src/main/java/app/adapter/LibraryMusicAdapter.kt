/*
 * Binds a library music list whose rows and headers report to a MusicActionListener, and answers
 * section lookups for fast scrolling from a CursorSectionIndexer built over the given cursor. The
 * same indexer is handed to each LibraryMusicHolder, so it must exist before any holder is
 * created; the init block sets it at construction. Header view type 10 gets its own holder, item
 * type 297 a message holder, and every other item type a music row.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.view.ViewGroup
import android.widget.SectionIndexer
import app.viewholder.BaseViewHolder
import app.ui.adapter.ShuffleNewPlaylistHeaderViewHolder
import app.ui.adapter.MessageViewHolder
import app.library.adapter.LibraryMusicHolder
import app.util.CursorSectionIndexer
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import java.util.ArrayList

class LibraryMusicAdapter(context: Context, items: List<AdapterItem>, cursor: Cursor, listener: MusicActionListener) : ItemAdapter(context, items), SectionIndexer {
  val listener: MusicActionListener = listener

  /**
   * Set once in init; every SectionIndexer method below delegates to it.
   */
  val indexer: CursorSectionIndexer

  interface MusicActionListener {
    fun onSelect(position: Int)

    fun onDelete(position: Int)
  }

  override fun bindText(holder: BaseViewHolder, context: Context, item: AdapterItem, viewType: Int, position: Int) {
    when (viewType) {
      10 -> {
        val header: ShuffleNewPlaylistHeaderViewHolder = holder as ShuffleNewPlaylistHeaderViewHolder
        // View type 10 is the header: its shuffle button sends action 2 (play the list from the
        // top), its new-playlist button action 3.
        header.shuffleButton.setOnClickListener { listener.onDelete(2) }
        header.newPlaylistButton.setOnClickListener { listener.onDelete(3) }
      }
      // View type 2 is the shuffle header of an artist's songs: action 2.
      2 -> holder.itemView.setOnClickListener { listener.onDelete(2) }
    }
  }

  override fun bindItem(holder: BaseViewHolder, context: Context, item: AdapterItem, viewType: Int, position: Int) {
    if (holder is LibraryMusicHolder) {
      holder.bind(context, item, position)
      // Row clicks report the position fixed at bind time.
      holder.itemView.setOnClickListener { listener.onSelect(position) }
    }
    else {
      // A holder that is neither a music row nor a message row is left unbound.
      val messageHolder: MessageViewHolder? = holder as? MessageViewHolder
      if (messageHolder != null) {
        messageHolder.bind(context, item, position)
      }
    }
  }

  override fun getPositionForSection(sectionIndex: Int): Int {
    return indexer.getPositionForSection(sectionIndex)
  }

  override fun getSectionForPosition(position: Int): Int {
    return indexer.getSectionForPosition(position)
  }

  override fun getSections(): Array<Any?> {
    return indexer.sections
  }

  override fun createHeaderHolder(parent: ViewGroup, viewType: Int, context: Context): BaseViewHolder {
    var holder: BaseViewHolder? = null
    // Only header type 10 is handled here; every other header type comes from ItemAdapter.
    holder = when (viewType) {
      10 -> ShuffleNewPlaylistHeaderViewHolder(context)
      else -> super.createHeaderHolder(parent, viewType, context)
    }
    return holder as BaseViewHolder
  }

  override fun createItemHolder(parent: ViewGroup, viewType: Int, context: Context): BaseViewHolder {
    return if (viewType == 297) {
      MessageViewHolder(context)
    }
    else {
      LibraryMusicHolder(context, indexer, null)
    }
  }

  /**
   * Collects the Music stored under the key music in each item and skips items without one. A null
   * item list gives an empty result, never null. For example, a header plus three song items
   * yields three entries in list order.
   */
  fun getMusics(): ArrayList<Music> {
    val musics: ArrayList<Music> = ArrayList<Music>()
    val items: List<AdapterItem>? = this.items
    if (items == null) {
      return musics
    }
    for (item: AdapterItem in items) {
      val music: Music? = item["music"] as Music?
      if (music != null) {
        musics.add(music)
      }
    }
    return musics
  }

  init {
    indexer = CursorSectionIndexer(cursor, "musics_music_reading")
  }
}
