/*
 * Binds a recommended-program card from the Program under the "programRecommend" key into the
 * shared recommendation layout. Unlike the artist card, it also toggles the play icon from
 * isArtistFollow. After that it sets the span and picture view from imageType, shows the end date
 * or the filler, and sets the title. bind always passes recentHistory false to bindProgram.
 */
package app.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.GridImageView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

/**
 * おすすめ番組のViewHolder
 */
class RecommendProgramViewHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_card_reccomend, parent, false)) {
    val cardView: CardView = itemView.findViewById(R.id.card_view)!!
    val pictureLayout: View = itemView.findViewById(R.id.layout_picture)!!
    val picture1 = itemView.findViewById<View>(R.id.image_picture_01) as ImageView
    val picture2 = itemView.findViewById<View>(R.id.image_picture_02) as ImageView
    val pictureGrid = itemView.findViewById<View>(R.id.image_picture_grid) as GridImageView
    val markImage = itemView.findViewById<View>(R.id.image_mark) as ImageView
    val markText = itemView.findViewById<View>(R.id.text_mark) as TextView
    val titleText = itemView.findViewById<View>(R.id.text_title) as TextView
    val playImage = itemView.findViewById<View>(R.id.image_play) as ImageView
    val limitText = itemView.findViewById<View>(R.id.text_limit) as TextView
    val fillerView: View = itemView.findViewById(R.id.view_filler)!!

    override fun bind(context: Context?, data: AdapterItem?, position: Int) {
        bindProgram(context, data, position, false)
    }

    /**
     * プログラムリスト
     */
    fun bindProgram(context: Context?, data: AdapterItem?, position: Int, recentHistory: Boolean) {
        if (null == data) {
            return
        }
        if (null == context) {
            return
        }
        // The elvis return ends binding when the key holds null, before the play icon or any other
        // view is updated.
        val program = data.get("programRecommend") as Program? ?: return

        // Only a true isArtistFollow hides the play icon; any other value shows it, so the icon is
        // reset on every bind that gets this far.
        when(program.isArtistFollow){
            true -> playImage.visibility = View.GONE
            else -> playImage.visibility = View.VISIBLE
        }

        val imageType = program.imageType
        // Span is set only for staggered-grid params; imageType 2 makes the card full-span, and
        // every other type leaves it one column wide.
        val layoutParams = itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        layoutParams?.apply {
            isFullSpan = (2 == imageType)
            itemView.layoutParams = this
        }
        // Each branch fixes the visibility of all three pictures. For example, a type-1 program
        // with two URLs in imageUrlList shows picture2 loaded from imageUrl. If imageUrl is null,
        // that view keeps its previous image.
        if (2 == imageType) {
            picture1.visibility = View.VISIBLE
            picture2.visibility = View.GONE
            pictureGrid.visibility = View.GONE
            program.imageUrl?.apply {
                ImageUtils.loadImage(context, picture1, this, 2, -1)
            }
        } else {
            val images = program.imageUrlList
            // The grid takes exactly the first four URLs, so a list with fewer than four falls
            // back to the single picture2.
            if (images != null && images.size >= 4) {
                picture2.visibility = View.GONE
                picture1.visibility = View.GONE
                pictureGrid.visibility = View.VISIBLE
                pictureGrid.setImagePaths(images[0], images[1], images[2], images[3])
            } else {
                picture2.visibility = View.VISIBLE
                picture1.visibility = View.GONE
                pictureGrid.visibility = View.GONE
                program.imageUrl?.apply {
                    ImageUtils.loadImage(context, picture2, this, 2, -1)
                }
            }
        }
        markText.visibility = View.GONE
        markImage.visibility = View.GONE
        // Lets the picture container update its drawable state now that its children's visibility
        // has changed.
        pictureLayout.refreshDrawableState()

        val endDate = program.endDateText
        // An empty or null end date hides limitText and shows fillerView in its place; otherwise
        // the reverse.
        if (!TextUtils.isEmpty(endDate)) {
            limitText.text = endDate
            limitText.visibility = View.VISIBLE
            fillerView.visibility = View.GONE
        } else {
            limitText.text = ""
            limitText.visibility = View.GONE
            fillerView.visibility = View.VISIBLE
        }

        val programTitle = program.programTitle
        // Falls back to the unknown-program label for null or empty titles.
        if (!TextUtils.isEmpty(programTitle)) {
            titleText.text = programTitle
        } else {
            titleText.setText(R.string.label_unknown_program)
        }
        titleText.visibility = View.VISIBLE
    }
}
