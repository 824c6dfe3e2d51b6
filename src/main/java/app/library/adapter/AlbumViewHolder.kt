/*
 * Binds an album entry into the library row layout with two extra rules. Section headers appear
 * only when the indexer reports more than one section. The artist subtitle is hidden when it
 * repeats the album artist supplied with the item. bind reads "album" and the optional
 * "album_artist" from the AdapterItem, resolves the sections of this and the previous position
 * through the CursorSectionIndexer, then loads the image and sets the title and subtitle. Every
 * branch assigns visibility, so a reused view never keeps a stale header or subtitle.
 */
package app.library.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import app.util.CursorSectionIndexer
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album

@StabilityInferred(parameters = 0)
class AlbumViewHolder(
    context: Context?,
    val indexer: CursorSectionIndexer,
) : BaseViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_library, null),
    ) {
    val sectionLayout: View = itemView.findViewById(R.id.section_layout)
    val sectionText: TextView = itemView.findViewById(R.id.section_text)
    val icon: ImageView = itemView.findViewById(R.id.image_icon)
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int,
    ) {
        // An item without an Album under "album" leaves the row untouched.
        val album = item?.get("album") as Album? ?: return

        val sections = indexer.sections
        // Section headers are only used when there is more than one section
        if (sections.size > 1) {
            var currentSection: String?
            var previousSection: String? = null
            run {
                val currentPosition = position
                val currentSectionIndex: Int =
                    indexer.getSectionForPosition(currentPosition)
                currentSection = sections[currentSectionIndex] as String?
            }
            // With sections X and Y, position 0 compares X with null and shows X, while a later
            // position whose predecessor is also in Y hides the header.
            val previousPosition = position - 1
            if (previousPosition >= 0) {
                val previousSectionIndex: Int =
                    indexer.getSectionForPosition(previousPosition)
                previousSection = sections[previousSectionIndex] as String?
            }
            if (TextUtils.equals(currentSection, previousSection)) {
                sectionLayout.visibility = View.GONE
            } else {
                sectionLayout.visibility = View.VISIBLE
                sectionText.text = currentSection
            }
        } else {
            // With a single section, for example every album under one letter, a header would add
            // nothing, so it is always hidden.
            sectionLayout.visibility = View.GONE
        }

        if (context != null) {
            album.imageUri?.let { uri ->
                ImageUtils.loadImage(context, icon, uri, 4, -1)
            }
        }

        val titleString = album.title
        if (!TextUtils.isEmpty(titleString)) {
            titleText.text = titleString
        } else {
            titleText.setText(R.string.label_unknown_album)
        }

        val artistNameString = album.artist.name
        // album_artist is optional. When it is absent or differs, the subtitle goes through the
        // usual empty check, so an album by another artist still shows that artist's name.
        val albumArtist = item?.get("album_artist") as String?
        if (albumArtist != null && albumArtist == artistNameString) {
            subtitleText.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(artistNameString)) {
                subtitleText.text = artistNameString
                subtitleText.visibility = View.VISIBLE
            } else {
                subtitleText.visibility = View.GONE
            }
        }
    }
}
