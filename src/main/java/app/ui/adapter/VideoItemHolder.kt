/*
 * Binds a related-video row from the Video stored under the video key: its thumbnail, title,
 * artist and optional tie-up text. Each text falls back to an unknown label, or is hidden, when it
 * is null or empty. Every text branch sets its view, so recycled rows carry no text over.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Video

/**
 * 関連動画リストのアイテム
 */
class VideoItemHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(
        R.layout.item_video_program_page_line,
        null,
    ),

    ) {
    @JvmField
    val pictureImage: ImageView = itemView.findViewById(R.id.image_picture)!!
    @JvmField
    val titleText: TextView = itemView.findViewById(R.id.text_title)!!
    @JvmField
    val artistText: TextView = itemView.findViewById(R.id.text_artist_name)!!
    @JvmField
    val tieUpText: TextView = itemView.findViewById(R.id.text_tie_up)!!

    /**
     * Returns without changing any view when the context or the video entry is null. A value of
     * another type under that key throws at the cast.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        if (context == null) {
            return
        }
        val video = item?.get("video") as Video?
        if (video == null) {
            return
        }

        // サムネイルを設定
        val imageUrl = video.imageUrl
        // The URL is passed as is, with no null check here, together with the video placeholder
        // resource.
        ImageUtils.loadImage(
            context,
            pictureImage,
            imageUrl,
            3,
            R.drawable.placeholder_video,
        )

        // タイトルを設定
        val musicTitle = video.musicTitle
        // A null title and an empty title both count as missing and show the unknown-video label.
        when (TextUtils.isEmpty(musicTitle)) {
            true -> {
                titleText.setText(R.string.label_unknown_video)
            }
            else -> {
                titleText.text = musicTitle
            }
        }

        // アーティスト名を設定
        val artistName = video.artistName
        // The artist text follows the same rule, falling back to the unknown-artist label.
        when (TextUtils.isEmpty(artistName)) {
            true -> {
                artistText.setText(R.string.label_unknown_artist)
            }
            else -> {
                artistText.text = artistName
            }
        }

        // タイアップ情報を表示
        val tieUp = video.tieUp
        // GONE removes the tie-up line from the layout when there is no text. VISIBLE must be
        // restored for rows that have tie-up text, because rows are recycled.
        when (TextUtils.isEmpty(tieUp)) {
            true -> {
                tieUpText.visibility = View.GONE
            }
            else -> {
                tieUpText.visibility = View.VISIBLE
                tieUpText.text = tieUp
            }
        }
    }
}
