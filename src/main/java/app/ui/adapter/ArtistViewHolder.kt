/*
 * Binds an Artist from the item's "artist" entry into an artist row: picture, name, one
 * description line and a favorite icon. The showProfile flag is fixed when the holder is built and
 * decides which artist field fills the description line. Each full bind sets every view, so a
 * recycled holder shows nothing from its previous artist.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist

class ArtistViewHolder(
    context: Context,
    val showProfile: Boolean
) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist_line,null)) {
    val pictureImage: ImageView = itemView.findViewById(R.id.image_picture)
    val nameText: TextView = itemView.findViewById(R.id.text_name)
    val descriptionText: TextView = itemView.findViewById(R.id.text_description)
    val favoriteImage: ImageView = itemView.findViewById(R.id.image_favorite)
    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        // Context, item and the "artist" entry must all be present; otherwise bind returns and the
        // views keep whatever they last showed.
        context ?: return
        adapterItem ?: return
        val artist = adapterItem["artist"] as Artist? ?: return
        artist.imageUrl?.let {
            ImageUtils.loadImage(context, pictureImage, it, 4, -1)
        }
        // Without an image url, the image from the previously bound artist is cleared.
        if (artist.imageUrl == null) pictureImage.setImageDrawable(null)
        val name = artist.artistName
        if (!TextUtils.isEmpty(name)) {
            nameText.text = name
        } else {
            nameText.setText(R.string.label_unknown_artist)
        }
        // With showProfile true the description is the artist profile, otherwise the recommend
        // reason; in both branches an empty value hides the line.
        if (showProfile) {
            val profile = artist.profile
            if (!TextUtils.isEmpty(profile)) {
                descriptionText.visibility = View.VISIBLE
                descriptionText.text = profile
            } else {
                descriptionText.visibility = View.GONE
            }
        } else {
            val reason = artist.recommendReason
            if (!TextUtils.isEmpty(reason)) {
                descriptionText.visibility = View.VISIBLE
                descriptionText.text = reason
            } else {
                descriptionText.visibility = View.GONE
            }
        }
        // The favorite state picks between the reg and gray vector icons, and one of them is set
        // on every bind.
        val favoriteImageResId = if (artist.isArtistFavorite) {
            R.drawable.ic_vector_artist_favorite_reg
        } else {
            R.drawable.ic_vector_artist_favorite_gray
        }
        favoriteImage.setImageResource(favoriteImageResId)
    }
}
