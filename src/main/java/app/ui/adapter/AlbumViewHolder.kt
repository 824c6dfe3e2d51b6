/*
 * Binds an outline Album from the item's "album" entry into the album row: jacket image, title and
 * artist subtitle. The holder inflates its own layout and looks up its three views once, so each
 * bind only updates those views.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Album

class AlbumViewHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_album, null)
) {
    val jacketImage: ImageView = itemView.findViewById(R.id.image_jacket)
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)

    override fun bind(
        context: Context?,
        adapterItem: AdapterItem?,
        position: Int
    ) {
        // Returns without touching the views when the item is null, has no "album" entry, or the
        // context is missing; the album is checked before the context.
        val album = adapterItem?.get("album") as Album? ?: return
        context ?: return
        val imageUrl = album.imageUrl
        if (imageUrl != null) {
            ImageUtils.loadImage(context, jacketImage, imageUrl, 4, -1)
        }
        if (album.albumTitle.isNullOrEmpty()) {
            titleText.setText(R.string.label_unknown_album)
        } else {
            titleText.text = album.albumTitle
        }
        // An empty or null artist name hides the subtitle completely, while an empty title shows
        // the unknown-album label instead.
        if (album.artistName.isNullOrEmpty()) {
            subtitleText.visibility = View.GONE
        }else{
            subtitleText.text = album.artistName
            subtitleText.visibility = View.VISIBLE
        }
    }
}
