/*
 * Binds one program row from a Program stored under the item's "program" key: a single picture or
 * a four-image grid, the title coloured by played state, a formatted play count, a favourite icon
 * and a downloaded marker. A non-empty imageUrlList selects the grid; otherwise imageUrl feeds the
 * single picture. When bind's context is null, image loading and title colouring are skipped, and
 * the play count text is left blank.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.GridImageView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import java.text.DecimalFormat

@StabilityInferred(parameters = 0)
class ProgramViewHolder(context: Context) :
    BaseViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_download_program_line,
            null
        )
    ) {
    val rootView: View
    val pictureImage: ImageView
    val gridPictureImage: GridImageView
    val titleText: TextView
    val playCountText: TextView
    val playIcon: ImageView
    val favoriteIcon: ImageView
    val downloadedIcon: ImageView

    init {
        rootView = itemView
        pictureImage = itemView.findViewById(R.id.image_picture)
        gridPictureImage = itemView.findViewById(R.id.image_picture_grid)
        titleText = itemView.findViewById(R.id.text_title)
        playCountText = itemView.findViewById(R.id.text_play_count)
        playIcon = itemView.findViewById(R.id.image_play)
        favoriteIcon = itemView.findViewById(R.id.image_favorite)
        downloadedIcon = itemView.findViewById(R.id.image_downloaded_icon)
        // Disabled at creation and never enabled by bind, so it serves only as a marker whose
        // visibility bind switches.
        downloadedIcon.isEnabled = false
    }

    /**
     * Update the UI with a value.
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        val program = item?.get("program") as Program?
        if (program != null) {
            var shared = false
            // Holds only for a non-null, non-empty list; an empty list takes the single-picture
            // path below.
            if (program.imageUrlList != null && !(program.imageUrlList != null && program.imageUrlList!!.size == 0)) {
                shared = true
                // INVISIBLE rather than GONE keeps the single picture's space in the layout.
                pictureImage.visibility = View.INVISIBLE
                gridPictureImage.visibility = View.VISIBLE
                val list = program.imageUrlList
                if (list != null) {
                    // The grid is filled from the first four URLs, indexes 0 to 3; missing entries are passed as empty paths.
                    gridPictureImage.setImagePaths(
                        list.getOrElse(0) { "" },
                        list.getOrElse(1) { "" },
                        list.getOrElse(2) { "" },
                        list.getOrElse(3) { "" }
                    )
                }
            }
            // shared stays false for a null or empty list.
            if (!shared) {
                pictureImage.visibility = View.VISIBLE
                gridPictureImage.visibility = View.GONE
                val url = program.imageUrl
                // Both the URL and a context are needed to load. Without a URL the image is
                // cleared, so a reused holder does not keep the previous program's picture.
                if (url != null && context != null) {
                    ImageUtils.loadImage(
                        context,
                        pictureImage,
                        url,
                        4,
                        -1
                    )
                } else if (url == null) {
                    pictureImage.setImageDrawable(null)
                }
            }
            // Null and empty titles show the unknown-program label.
            val title = program.programTitle
            if (!TextUtils.isEmpty(title)) {
                titleText.text = title
            } else {
                titleText.setText(R.string.label_unknown_program)
            }
            // With a null context, no colour is set and the title keeps its previous colour.
            if (context != null) {
                if (program.isPlayed) {
                    titleText.setTextColor(
                        ContextCompat
                            .getColor(context, R.color.alvono_black)
                    )
                } else {
                    titleText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.alvono_gray_transparent
                        )
                    )
                }
            }

            // Play count
            val playCount = program.playCount
            // A negative count hides the text and zero is shown; with the #,##0 pattern, 1234567
            // becomes "1,234,567" in a locale that groups digits with commas.
            if (playCount >= 0) {
                val decimalFormat = DecimalFormat("#,##0")
                val converted = decimalFormat.format(playCount)
                // The formatted value fills the play_count string; a null context sets null text,
                // so the field stays visible but blank.
                playCountText.text =
                    context?.resources?.getString(R.string.play_count, converted)
                playCountText.visibility = View.VISIBLE
            } else {
                playCountText.visibility = View.GONE
            }

            // Favorite
            if (program.isFavorite) {
                favoriteIcon.setImageResource(R.drawable.ic_vector_list_favorite_red)
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_vector_list_favorite_gray)
            }
            // isAllDownloaded alone decides the marker, so a program that is only partly
            // downloaded shows none.
            if (program.isAllDownloaded) {
                downloadedIcon.visibility = View.VISIBLE
            } else {
                downloadedIcon.visibility = View.GONE
            }
        }
    }
}
