/*
 * Fills a video program card from the VideoProgramInfo under the "videoProgram" key. The card
 * always takes a single column, loads one picture with the video placeholder, and sets the title
 * and catch phrase. A null context, data or program returns before any view changes.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

class VideoProgramViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_card_video_program, null)) {
    val pictureImage = itemView.findViewById<View>(R.id.image_picture) as ImageView
    val playImage = itemView.findViewById<View>(R.id.image_play) as ImageView
    val titleText = itemView.findViewById<View>(R.id.text_title) as AppCompatTextView
    val catchPhraseText = itemView.findViewById<View>(R.id.text_catch_phrase) as AppCompatTextView

    override fun bind(context: Context?, data: AdapterItem?, position: Int) {
        if (null == context) {
            return
        }
        if (null == data) {
            return
        }
        val program = data.get("videoProgram") as VideoProgramInfo?
        if (null == program) {
            return
        }

        // The cast yields null unless the item holds StaggeredGridLayoutManager params; otherwise
        // full span is cleared, which undoes a full-span setting left from other layouts.
        val layoutParams = itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        layoutParams?.apply {
            isFullSpan = false
            itemView.layoutParams = this
        }

        // With a null imageUrl nothing is loaded and the picture keeps its earlier image.
        program.imageUrl?.apply {
            ImageUtils.loadImage(context, pictureImage, this, 3, R.drawable.placeholder_video)
        }

        // Both texts are set unconditionally, so a null value clears the old text instead of
        // keeping it.
        titleText.text = program.programVideoTitle
        catchPhraseText.text = program.catchphrase
    }
}
