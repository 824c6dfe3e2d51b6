/*
 * Shows the user's playlists plus one entry for making a new one, and turns taps into
 * PlaylistListener calls. createItemHolder picks the holder from the row type. bindItem binds that
 * holder and sets its click listener again on every bind, so each listener captures the current
 * row's item.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.adapter.PlainViewHolder
import app.util.ImageUtils
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Playlist

/**
 * My playlists: rows of type 201 hold a Playlist under "playlist"; the row of type 3 is the
 * "new playlist" entry at the end of the list.
 */
class PlaylistAdapter(
    context: Context,
    items: MutableList<AdapterItem>,
    val listener: PlaylistListener,
) : ItemAdapter(context, items) {

    interface PlaylistListener {
        fun onPlaylistSelected(item: AdapterItem?)

        fun onCreatePlaylist()
    }

    class PlaylistViewHolder(context: Context) :
        BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_library, null)) {
        /**
         * Each view is looked up once, when the holder is built; a layout without one of these ids
         * throws here.
         */
        val image: ImageView = itemView.findViewById(R.id.image_icon)!!
        val title: TextView = itemView.findViewById(R.id.text_title)!!
        val arrow: ImageView = itemView.findViewById(R.id.image_arrow)!!

        override fun bind(context: Context?, item: AdapterItem?, position: Int) {
            // A null item, or one with no Playlist under "playlist", returns before any view is
            // touched.
            val playlist = item?.get("playlist") as Playlist? ?: return
            title.text = playlist.playlistTitle
            arrow.visibility = View.VISIBLE
            if (context != null) {
                // The image loads only when a context is given; the title and arrow are set either
                // way.
                ImageUtils.loadImage(context, image, playlist.imageUri, 4, R.drawable.now_loading_noimage_112)
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder =
        when (type) {
            // Every type other than 3 becomes a PlaylistViewHolder. Both holders use the adapter's
            // own context rather than the one passed in.
            3 -> PlainViewHolder(this.context, R.layout.header_new_playlist)
            else -> PlaylistViewHolder(this.context)
        }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is PlaylistViewHolder -> {
                holder.bind(context, item, position)
                holder.itemView.setOnClickListener { listener.onPlaylistSelected(item) }
            }
            is PlainViewHolder -> holder.itemView.setOnClickListener { listener.onCreatePlaylist() }
        }
    }
}
