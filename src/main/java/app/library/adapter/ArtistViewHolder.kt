/*
 * Binds an artist entry into the library row layout, with an optional indexer for section headers
 * and an optional search query. bind reads the Artist under "artist" and works out the section of
 * this and the previous position. It hides the icon, then renders the name as HTML, passing it
 * through TextHelper.highlightKeyword first when a query is set. The indexer and query are fixed
 * for the life of the holder, so one holder type serves lists with or without either.
 */
package app.library.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import app.util.CursorSectionIndexer
import app.util.DeviceInfo
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist

@StabilityInferred(parameters = 0)
class ArtistViewHolder(
    context: Context?,
    val indexer: CursorSectionIndexer?,
    val query: String?,
) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_library, null)) {

    val sectionLayout: View = itemView.findViewById(R.id.section_layout)
    val sectionText: TextView = itemView.findViewById(R.id.section_text)

    val icon: ImageView = itemView.findViewById(R.id.image_icon)
    val titleText: TextView = itemView.findViewById(R.id.text_title)

    override fun bind(
        context: Context?,
        item: AdapterItem?,
        position: Int,
    ) {
        // An item without an Artist under "artist" leaves the row as last bound.
        val artist = item?.get("artist") as Artist? ?: return

        // Starts as the empty string so that a missing indexer or a null section entry compares as
        // empty rather than null.
        var currentSection: String = ""
        var previousSection: String? = null

        val sections = indexer?.sections
        // Without an indexer every item falls into the same empty section
        run {
            val currentPosition = position
            val currentSectionIndex: Int? =
                sections?.let { indexer?.getSectionForPosition(currentPosition) }
            // A null entry in sections is read as the empty string, the same value used when there
            // is no indexer.
            currentSection = sections?.get(currentSectionIndex ?: 0) as String? ?: ""
            val previousPosition = position - 1
            if (previousPosition >= 0) {
                val previousSectionIndex: Int? =
                    sections?.let { indexer?.getSectionForPosition(previousPosition) }
                previousSection = sections?.get(previousSectionIndex ?: 0) as String? ?: ""
            }
            if (TextUtils.equals(currentSection, previousSection)) {
                sectionLayout.visibility = View.GONE
            } else {
                sectionLayout.visibility = View.VISIBLE
                sectionText.text = currentSection
            }
        }

        // Artist rows have no image, so the icon is hidden on every bind.
        icon.visibility = View.GONE

        var artistName = artist.name
        if (query != null) {
            // The result is later parsed as HTML, so any markup the highlighter adds is rendered
            // rather than shown as text.
            artistName = TextHelper.highlightKeyword(artistName, query)
        }
        // The empty check runs after highlighting, on the same string that is parsed.
        if (!TextUtils.isEmpty(artistName)) {
            // FROM_HTML_MODE_LEGACY on API 24 and above parses the same way as the one-argument
            // fromHtml used below that level, which is deprecated from API 24.
            titleText.text =
                if (DeviceInfo.instance.run {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    }
                ) {
                    Html.fromHtml(artistName, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(artistName)
                }
        } else {
            titleText.setText(R.string.label_unknown_artist)
        }
    }
}
