/*
 * Binds an album entry into the shared library row layout for an indexed list. bind takes the
 * Album stored under "album" and asks the CursorSectionIndexer for the section of this position
 * and the one before it. A header is shown only where those two sections differ. It then loads the
 * cover image and sets the title and the artist subtitle. Views are looked up once and reused, so
 * every branch sets visibility explicitly for recycled rows.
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
class AlbumIndexViewHolder(
    context: Context?,
    val indexer: CursorSectionIndexer,
) : BaseViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_library, null),
    ) {
    /**
     * Every one of these ids must exist in item_library, because the lookups run when the holder
     * is constructed.
     */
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
        // An item without an Album under "album" leaves the row as it was last bound.
        val album = item?.get("album") as Album? ?: return

        var previousSection: String? = null
        val sections = indexer.sections
        // The section header is shown only on the first item of each section
        run {
            val currentPosition = position
            val currentSectionIndex: Int =
                indexer.getSectionForPosition(currentPosition)
            val currentSection = sections[currentSectionIndex] as String?
            val previousPosition = position - 1
            // Position 0 has no predecessor, so previousSection stays null and the header is
            // shown. For example, with sections A and B, position 0 in A shows "A", while a
            // position in B whose predecessor is also in B hides it.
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
        }

        context?.let {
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
        if (!TextUtils.isEmpty(artistNameString)) {
            subtitleText.text = artistNameString
            subtitleText.visibility = View.VISIBLE
        } else {
            // Hiding the subtitle, instead of leaving it empty, also removes an artist left over
            // from a recycled row.
            subtitleText.visibility = View.GONE
        }
    }
}
