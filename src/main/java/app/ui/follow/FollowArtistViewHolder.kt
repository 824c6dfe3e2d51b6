/*
 * Shows one followed artist in a list row. The row layout is inflated and its image and name views
 * are looked up once when the holder is made. bind then fills those cached views from the
 * AdapterItem's "artist" entry each time the row is reused.
 */
package app.ui.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.BezelImageView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist

class FollowArtistViewHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(
        R.layout.item_follow_artist,
        null
    )
) {
    private val imageView: BezelImageView = itemView.findViewById<View>(R.id.image_picture) as BezelImageView
    private val nameView: TextView = itemView.findViewById<View>(R.id.text_artist_name) as TextView

    override fun bind(context: Context?, data: AdapterItem?, position: Int) {
        // Without an artist entry, bind returns and the row keeps whatever it showed before.
        val item: Artist = data?.get("artist") as Artist? ?: return
        val imagePath = item.imageUrl
        // Without an image url, the image from the previously bound item is cleared.
        if (null != imagePath && null != context) {
            ImageUtils.loadImage(context, imageView, imagePath, 4, -1)
        } else {
            imageView.setImageDrawable(null)
        }
        nameView.text = item.artistName
    }
}
