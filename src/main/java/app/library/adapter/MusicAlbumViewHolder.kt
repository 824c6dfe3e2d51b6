/*
 * Binds a track entry into the library row layout, using the album title as the subtitle. bind
 * reads the Music under "music" from the AdapterItem and loads its album image when a context is
 * available. It then fills the track number, title, album title and tie-up text, and sets the My
 * Hits markers. No section header is bound here, and the large My Hits image and the arrow are
 * always hidden, so only the small icon marks My Hits.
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
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Music

@StabilityInferred(parameters = 0)
class MusicAlbumViewHolder(context: Context?) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_library, null)) {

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

    /**
     * The lint warning is suppressed because the track number text is built by string
     * concatenation instead of from a resource.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int,
    ) {
        val music = item?.get("music") as Music? ?: return
        val path = music.albumImageUri
        // Both the path and a context are needed; without either, the icon is not loaded.
        if (path != null && context != null) {
            ImageUtils.loadImage(context, icon, path, 4, -1)
        }
        if (music.trackNumber > 0) {
            // Shown with a trailing dot, so track 7 becomes "7."; only positive numbers are
            // written.
            trackNumberText.text = "${music.trackNumber}."
        }
        val titleString = music.title
        if (!TextUtils.isEmpty(titleString)) {
            titleText.text = titleString
        } else {
            titleText.setText(R.string.label_unknown_music)
        }
        val album: Album? = music.album
        // A missing album or an empty title hides the subtitle altogether.
        val albumNameString = album?.title
        if (!TextUtils.isEmpty(albumNameString)) {
            subtitleText.text = albumNameString
            subtitleText.visibility = View.VISIBLE
        } else {
            subtitleText.visibility = View.GONE
        }
        val tieUpString = music.tieUp
        if (!TextUtils.isEmpty(tieUpString)) {
            tieUpText.visibility = View.VISIBLE
            tieUpText.text = tieUpString
        } else {
            tieUpText.visibility = View.GONE
        }
        // This layout marks My Hits with the small icon instead of the large image
        val flag = music.isMyHits
        if (flag) {
            myHitsIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE still reserves the icon's space in the layout, unlike GONE.
            myHitsIcon.visibility = View.INVISIBLE
        }
        // These are reset on every bind because the same layout shows them for other row types.
        myHits.visibility = View.GONE
        arrow.visibility = View.GONE
    }
}
