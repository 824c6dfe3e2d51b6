/*
 * Binds a data Album from the item's "album" entry into the album row. When filterText is set, the
 * title is first passed through TextHelper.highlightKeyword. The title is then parsed as HTML, and
 * the artist name always fills a visible subtitle.
 */
package app.ui.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album

class HighlightAlbumViewHolder(
    context: Context,
    val filterText: String?
) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, null)) {
    val jacketImage: ImageView = itemView.findViewById(R.id.image_jacket)
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)

    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        val album = adapterItem?.get("album") as Album? ?: return
        // Without a context only the image load is skipped; the texts are still set.
        if (context != null) {
            album.imageUri?.let { ImageUtils.loadImage(context, jacketImage, it, 4, -1) }
        }
        var title = album.title
        if (filterText != null) {
            title = TextHelper.highlightKeyword(title, filterText)
        }
        // The title, highlighted or not, goes through Html.fromHtml, with FROM_HTML_MODE_LEGACY on
        // API 24 and later and the deprecated one-argument form before that; an empty title shows
        // the unknown-album label instead.
        if (!TextUtils.isEmpty(title)) {
            @Suppress("DEPRECATION")
            titleText.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(title)
            }
        } else {
            titleText.setText(R.string.label_unknown_album)
        }
        subtitleText.text = album.artist.name
        subtitleText.visibility = View.VISIBLE
    }
}
