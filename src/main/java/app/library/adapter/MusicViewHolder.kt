/*
 * Binds a track entry into the library row layout, using the artist as the subtitle. The subtitle
 * is hidden when the artist matches the album artist supplied with the item. bind reads "music"
 * and the optional "album_artist" from the AdapterItem and loads the album image. It then sets the
 * track number, title, artist, tie-up text and the My Hits marker. Here the large My Hits image
 * carries the flag, while the small icon and the arrow are always hidden.
 */
package app.library.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

@StabilityInferred(parameters = 0)
class MusicViewHolder(val mContext: Context) :
    BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_library, null)) {

    val sectionLayout: View = itemView.findViewById(R.id.section_layout)
    val sectionText: TextView = itemView.findViewById(R.id.section_text)

    val icon: ImageView = itemView.findViewById(R.id.image_icon)
    val trackNumberText: TextView = itemView.findViewById(R.id.text_track_number)
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)
    val tieUpText: TextView = itemView.findViewById(R.id.text_tie_up)

    val myHits: ImageView = itemView.findViewById(R.id.image_my_hits)
    val myHitsIcon: ImageView = itemView.findViewById(R.id.image_my_hits_icon)
    val arrow: ImageView = itemView.findViewById(R.id.image_arrow)

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int,
    ) {
        // An item without a Music entry under "music" leaves the row as last bound.
        val music = item?.get("music") as Music? ?: return
        val path = music.albumImageUri
        if (path != null) {
            if (context == null) return
            ImageUtils.loadImage(context, icon, path, 4, -1)
        }
        if (music.trackNumber > 0) {
            // Track 12 is shown as "12."; this string template is why SetTextI18n is suppressed.
            trackNumberText.text = "${music.trackNumber}."
        }
        val titleString = music.title
        if (!TextUtils.isEmpty(titleString)) {
            titleText.text = titleString
        } else {
            titleText.setText(R.string.label_unknown_music)
        }
        val artistName = music.artist.name
        // The artist is hidden when it is the same as the album artist
        val albumArtist = item?.get("album_artist") as String?
        if (albumArtist != null && albumArtist == artistName) {
            subtitleText.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(artistName)) {
                subtitleText.text = artistName
                subtitleText.visibility = View.VISIBLE
            } else {
                // An empty artist name hides the subtitle instead of showing a placeholder label.
                subtitleText.visibility = View.GONE
            }
        }
        val tieUpString = music.tieUp
        // Visibility is set in both branches so a recycled row never keeps a previous track's
        // tie-up text.
        if (!TextUtils.isEmpty(tieUpString)) {
            tieUpText.visibility = View.VISIBLE
            tieUpText.text = tieUpString
        } else {
            tieUpText.visibility = View.GONE
        }
        val flag = music.isMyHits
        if (flag) {
            myHits.visibility = View.VISIBLE
        } else {
            // INVISIBLE, not GONE, keeps the image's space reserved when the track is not in My
            // Hits.
            myHits.visibility = View.INVISIBLE
        }
        // The small icon and arrow are reset on every bind, since the same layout shows them for
        // other row types.
        myHitsIcon.visibility = View.GONE
        arrow.visibility = View.GONE
    }
}
