/*
 * Shows one favorite video program line from the VideoProgramInfo stored under "videoProgram". The
 * picture is loaded from its image URL, and the title's color tells played from unplayed. bind
 * changes nothing when the item has no such info, so a recycled holder then keeps the previous
 * row's content. The views are looked up once in init; bind does not set root or playView.
 */
package app.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo

/**
 * お気に入り動画の列表示を行なうViewHolder
 */
class FavoriteVideoViewHolder(context: Context?) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_video_program_line, null)) {
    val root: View = itemView
    val pictureView: ImageView
    val titleView: TextView
    val playView: ImageView
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        // A null item or a missing key gives null; a value of another type makes the cast throw.
        val info = item?.get("videoProgram") as VideoProgramInfo?
        if (info != null) {
            pictureView.visibility = View.VISIBLE
            val imageUrl = info.imageUrl
            if (imageUrl != null && context != null) {
                // Without an image URL or a context, the picture keeps what an earlier bind
                // loaded.
                ImageUtils.loadImage(context, pictureView, imageUrl, 3, R.drawable.placeholder_video)
            }
            val title = info.programVideoTitle
            // A null or empty title shows the unknown-program label.
            if (!TextUtils.isEmpty(title)) {
                titleView.text = title
            } else {
                titleView.setText(R.string.label_unknown_program)
            }
            if (context != null) {
                // Played programs are black and unplayed ones a transparent gray; with no context
                // the color is left unchanged.
                if (info.isPlayed) {
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.alvono_black))
                } else {
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.alvono_gray_transparent))
                }
            }
        }
    }

    init {
        pictureView = itemView.findViewById(R.id.image_picture)
        titleView = itemView.findViewById(R.id.text_title)
        playView = itemView.findViewById(R.id.image_play)
    }
}
