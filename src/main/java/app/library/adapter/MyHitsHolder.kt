/*
 * Renders a song row in the MyHits list with an optional highlighted search keyword. bind needs a
 * non-null context and a Music under the item's "music" key. It loads the album picture, marks
 * cached songs, and builds the title and an artist-and-album subtitle as HTML so highlighted
 * keyword spans render. keyword is a mutable field read at every bind, so it must be set before
 * rows are bound for the highlight to appear.
 */
package app.library.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.DeviceInfo
import app.util.ImageUtils
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

class MyHitsHolder(context: Context) : BaseViewHolder(

    LayoutInflater.from(context).inflate(R.layout.item_myhits, null)
) {

    val pictureImage: ImageView
    val cachedImage: ImageView
    val titleText: TextView
    val subtitleText: TextView
    val tieUpText: TextView

    val playImage: ImageView

    val myHitsPlusImage: ImageView
    var keyword: String? = null

    init {
        val itemView = this.itemView
        pictureImage = itemView.findViewById(R.id.image_picture)
        cachedImage = itemView.findViewById(R.id.image_cached)
        titleText = itemView.findViewById(R.id.text_title)
        subtitleText = itemView.findViewById(R.id.text_subtitle)
        tieUpText = itemView.findViewById(R.id.text_tie_up)

        playImage = itemView.findViewById(R.id.image_play)

        myHitsPlusImage = itemView.findViewById(R.id.image_my_hits_plus)
    }

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        // The context is checked first because the unknown labels, the subtitle format and the
        // image loader below all need it.
        if (context == null) {
            return
        }

        val music = item?.get("music") as Music? ?: return
        val albumImageUri = music.albumImageUri
        if (albumImageUri != null) {
            ImageUtils.loadImage(context, pictureImage, albumImageUri, 4, -1)
        }

        val myHits = music.myHits
        // INVISIBLE keeps the cached icon's space, so rows line up whether or not the song is
        // cached.
        if (myHits != null && myHits.isCached) {
            cachedImage.visibility = View.VISIBLE
        } else {
            cachedImage.visibility = View.INVISIBLE
        }

        var itemTitle: String = music.title ?: ""
        // The field is copied to a local so that the null check can smart-cast it, which Kotlin
        // does not allow on a mutable property.
        val keyword: String? = this.keyword
        if (keyword != null) {
            itemTitle = TextHelper.highlightKeyword(itemTitle, keyword)
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            titleText.text = DeviceInfo.fromHtml(itemTitle)
        } else {
            titleText.setText(R.string.label_unknown_music)
        }

        // Unlike the title, artist and album fall back to localized unknown labels before
        // highlighting. As a result the subtitle is always visible and always has both parts.
        var artist = music.artist.name ?: context.getString(R.string.label_unknown_artist)
        if (keyword != null) {
            artist = TextHelper.highlightKeyword(artist, keyword)
        }
        var album: String = music.album?.title
            ?: context.getString(R.string.label_unknown_album)
        if (keyword != null) {
            album = TextHelper.highlightKeyword(album, keyword)
        }
        subtitleText.visibility = View.VISIBLE
        val subtitleHtml = context.getString(R.string.hyphen_concat, artist, album)
        subtitleText.text = DeviceInfo.fromHtml(subtitleHtml)

        val tieUp = music.tieUp
        if (!TextUtils.isEmpty(tieUp)) {
            tieUpText.visibility = View.VISIBLE
            tieUpText.text = tieUp
        } else {
            tieUpText.visibility = View.GONE
        }
    }
}
