/*
 * Renders one music row in a library list, optionally with a section header and a highlighted
 * search keyword. The constructor inflates the row and caches its child views, and bind reads a
 * Music from the item's "music" key to fill the picture, title, subtitle, tie-up and MyHits icon.
 * When an indexer is given, bind compares this row's section with the section of the previous
 * position to decide whether the header is shown. For that to work, the indexer's positions must
 * match the positions passed to bind.
 */
package app.library.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.CursorSectionIndexer
import app.util.DeviceInfo
import app.util.ImageUtils
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

/**
 * The adapter supplies section texts and may be null. In that case the section layout's visibility
 * is left as the layout file or an earlier bind set it. A non-null keyword is passed to the
 * highlighter for the title only.
 */
class LibraryMusicHolder @SuppressLint("InflateParams") constructor(
    context: Context, val adapter: CursorSectionIndexer?, val keyword: String?
) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_library, null)) {

    val sectionLayout: View
    val sectionText: TextView
    val imageIcon: ImageView
    val titleText: TextView
    val subtitleText: TextView
    val tieUpText: TextView

    val arrowImage: ImageView

    val myHitsImage: ImageView

    val myHitsIconImage: ImageView

    init {
        val itemView = this.itemView
        sectionLayout = itemView.findViewById(R.id.section_layout)
        sectionText = itemView.findViewById(R.id.section_text)
        imageIcon = itemView.findViewById(R.id.image_icon)
        titleText = itemView.findViewById(R.id.text_title)
        subtitleText = itemView.findViewById(R.id.text_subtitle)
        tieUpText = itemView.findViewById(R.id.text_tie_up)

        arrowImage = itemView.findViewById(R.id.image_arrow)

        myHitsImage = itemView.findViewById(R.id.image_my_hits)

        myHitsIconImage = itemView.findViewById(R.id.image_my_hits_icon)
    }

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        val music = item?.get("music") as Music? ?: return

        if (adapter != null) {
            val sections = adapter.sections
            val section = sections[adapter.getSectionForPosition(position)] as CharSequence?
            // The section header is shown only on the first row of each section
            val prevSection =
                if (position - 1 < 0) null else sections[adapter.getSectionForPosition(position - 1)] as CharSequence?
            val equals = TextUtils.equals(section, prevSection)
            // Example: if positions 4 and 5 are both in section "B", the texts are equal and row 5
            // hides its header. Position 0 has no predecessor, so prevSection is null and the
            // header shows unless the section itself is null.
            if (equals) {
                sectionLayout.visibility = View.GONE
            } else {
                sectionLayout.visibility = View.VISIBLE
                sectionText.text = section
            }
        }
        val albumImageUri = music.albumImageUri
        if (albumImageUri != null && context != null) {
            ImageUtils.loadImage(context, imageIcon, albumImageUri, 4, -1)
        }

        // A null title becomes an empty string so it can go through the highlighter. The result is
        // parsed as HTML, and only an empty result falls back to the unknown-music label.
        var itemTitle: String = music.title ?: ""
        if (keyword != null) {
            itemTitle = TextHelper.highlightKeyword(itemTitle, keyword)
        }
        if (!TextUtils.isEmpty(itemTitle)) {
            titleText.text = DeviceInfo.fromHtml(itemTitle)
        } else {
            titleText.setText(R.string.label_unknown_music)
        }

        var artist: String? = music.artist.name
        var album: String? = null
        val itemAlbum = music.album
        if (itemAlbum != null) {
            album = itemAlbum.title
        }
        // The subtitle shows artist and album joined by the hyphen_concat format, or whichever one
        // is non-empty, or nothing. For example, artist "A" with no album shows just "A". When
        // both are empty, the view is hidden.
        if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(album)) {
            subtitleText.text = context?.getString(R.string.hyphen_concat, artist, album)
            subtitleText.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(artist)) {
            subtitleText.text = artist
            subtitleText.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(album)) {
            subtitleText.text = album
            subtitleText.visibility = View.VISIBLE
        } else {
            subtitleText.visibility = View.GONE
        }

        val tieUpLabel = music.tieUp
        if (!TextUtils.isEmpty(tieUpLabel)) {
            tieUpText.visibility = View.VISIBLE
            tieUpText.text = tieUpLabel
        } else {
            tieUpText.visibility = View.GONE
        }

        // INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows share the
        // same layout.
        val isMyHits = music.isMyHits
        if (isMyHits) {
            myHitsIconImage.visibility = View.VISIBLE
        } else {
            myHitsIconImage.visibility = View.INVISIBLE
        }
        // The MyHits image and the arrow are hidden for every item in this holder.
        myHitsImage.visibility = View.GONE
        arrowImage.visibility = View.GONE
    }
}
