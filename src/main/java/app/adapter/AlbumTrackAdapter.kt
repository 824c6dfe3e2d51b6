package app.adapter

import android.content.Context
import android.view.ViewGroup
import app.library.adapter.MusicViewHolder
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

/**
 * The tracks of one album in the local library. A shuffle header (type 2) plays them all; a row
 * plays from that track. A track's artist is shown only when it differs from the album's.
 */
class AlbumTrackAdapter(
    context: Context,
    val artistName: String,
    list: List<AdapterItem>,
    val listener: AlbumTrackListener
) : ItemAdapter(context, list) {

    interface AlbumTrackListener {
        fun onTrackPlay(position: Int)
        fun onTrackMenu(action: Int)
    }

    /** The tracks in list order; rows without a song are left out. */
    val musicList: ArrayList<Music>
        get() = ArrayList(items.orEmpty().mapNotNull { it["music"] as Music? })

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder =
        MusicViewHolder(context!!)

    override fun bindText(holder: BaseViewHolder, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        if (type == 2) {
            holder.itemView.setOnClickListener { listener.onTrackMenu(2) }
        }
    }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        if (holder !is MusicViewHolder || item == null) return
        item.put("album_artist", artistName)
        holder.bind(context, item, position)
        holder.itemView.setOnClickListener(TextToggleListener(this, item, holder))
    }
}
