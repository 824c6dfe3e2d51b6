/*
 * Renders a song row in a MyHits editing list. bind reads a Music from the item's "music" key and
 * fills the picture, title, an artist-and-album subtitle and the tie-up. It then sets the show and
 * hide buttons and the disabled overlay from the song's MyHits display flag, and the drag handle
 * from the item's "draggable" flag. Child views are looked up once in the constructor and reused
 * on every bind.
 */
package app.library.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

class MyHitsEditHolder(context: Context) : BaseViewHolder(

    LayoutInflater.from(context).inflate(R.layout.item_myhits_edit, null)
) {

    val pictureImage: ImageView
    val titleText: TextView
    val subtitleText: TextView
    val tieUpText: TextView

    val dragHandleImage: ImageView

    val disableFilterImage: ImageView

    val hideButton: ImageButton

    val showButton: ImageButton

    init {
        val itemView = this.itemView
        pictureImage = itemView.findViewById(R.id.image_picture)
        titleText = itemView.findViewById(R.id.text_title)
        subtitleText = itemView.findViewById(R.id.text_subtitle)
        tieUpText = itemView.findViewById(R.id.text_tie_up)

        dragHandleImage = itemView.findViewById(R.id.image_drag_handle)

        disableFilterImage = itemView.findViewById(R.id.disable_filter)

        hideButton = itemView.findViewById(R.id.button_hide)

        showButton = itemView.findViewById(R.id.button_show)
    }

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        val music = item?.get("music") as Music? ?: return
        val albumImageUri = music.albumImageUri
        if (albumImageUri != null && context != null) {
            ImageUtils.loadImage(context, pictureImage, albumImageUri, 4, -1)
        }
        var itemTitle = music.title
        if (!TextUtils.isEmpty(itemTitle)) {
            titleText.text = itemTitle
        } else {
            titleText.setText(R.string.label_unknown_music)
        }
        // A missing artist or album falls back to a localized unknown label. itemTitle is reused
        // from here on to hold the album title for the subtitle.
        val artist =
            music.artist.name ?: context?.getString(R.string.label_unknown_artist)
        itemTitle =
            music.album?.title ?: context?.getString(R.string.label_unknown_album)
        subtitleText.visibility = View.VISIBLE
        subtitleText.text = artist + " - " + itemTitle
        val tieUp = music.tieUp
        if (!TextUtils.isEmpty(tieUp)) {
            tieUpText.visibility = View.VISIBLE
            tieUpText.text = tieUp
        } else {
            tieUpText.visibility = View.GONE
        }
        // A null MyHits leaves the overlay untouched in this block. The when blocks below treat
        // null the same as a hidden song.
        val myHits = music.myHits
        if (myHits != null) {
            if (myHits.isDisplay) {
                disableFilterImage.visibility = View.GONE
            } else {
                disableFilterImage.visibility = View.VISIBLE
            }
        }

        // The show and hide buttons are mutually exclusive. A displayed song shows only hide,
        // while a hidden song, or one without MyHits, shows only show and gets the disabled
        // overlay.
        when (myHits != null && myHits.isDisplay) {
            true -> showButton.visibility = View.GONE
            false -> showButton.visibility = View.VISIBLE
        }

        when (myHits != null && myHits.isDisplay) {
            true -> hideButton.visibility = View.VISIBLE
            false -> hideButton.visibility = View.GONE
        }

        when (myHits != null && myHits.isDisplay) {
            true -> disableFilterImage.visibility = View.GONE
            false -> disableFilterImage.visibility = View.VISIBLE
        }

        // When the "draggable" entry is present it must be a Boolean, or the cast throws. A
        // missing key means the drag handle is hidden.
        val draggable = item != null && item.containsKey("draggable") &&
                (item["draggable"] as Boolean)
        dragHandleImage.visibility = if (!draggable) View.GONE else View.VISIBLE
    }
}
