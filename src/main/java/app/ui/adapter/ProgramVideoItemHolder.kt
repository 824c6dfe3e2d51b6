/*
 * Binds a video program row. It reads a VideoProgramInfo stored under videoProgram, loads its
 * image with a video placeholder, and sets the title or an unknown-program label. It also shows a
 * red or gray favorite icon depending on isFavorite.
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
import com.ixvano.android.dhits.data.VideoProgramInfo

/**
 * 動画プログラム一覧のアイテム
 *
 */

class ProgramVideoItemHolder(context: Context)
    : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_program_line, null)) {

    /**
     * Fixed at true and read on every bind.
     */
    @JvmField
    val showFavorite: Boolean = true

    @JvmField
    val pictureImage: ImageView = itemView.findViewById(R.id.image_picture)!!

    @JvmField
    val titleText: TextView = itemView.findViewById(R.id.text_title)!!

    @JvmField
    val playIcon: ImageView = itemView.findViewById(R.id.image_play)!!

    @JvmField
    val favoriteIcon: ImageView = itemView.findViewById(R.id.image_favorite)!!

    /**
     * Returns without touching any view when the context or the videoProgram entry is null. A
     * value of another type under that key throws at the cast.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        if (context == null) {
            return
        }
        var program = item?.get("videoProgram") as VideoProgramInfo?
        if (program == null) {
            return
        }

        // 通常用画像URL設定
        val imageUrl = program.imageUrl
        // Loading is skipped for a null URL, so the view keeps its current image.
        if (imageUrl != null) {
            ImageUtils.loadImage(context, pictureImage, imageUrl,
                3, R.drawable.placeholder_video)
        }

        // アイテムのタイトルを取得・表示する
        val programVideoTitle = program.programVideoTitle
        // A null or empty title falls back to the unknown-program label.
        if (!TextUtils.isEmpty(programVideoTitle)) {
            titleText.text = programVideoTitle
        } else {
            // タイトルが取得できない場合は「(タイトル不明)」とする
            titleText.setText(R.string.label_unknown_program)
        }

        // お気に入りフラグが未設定の場合はお気に入り表示を隠す
        if (showFavorite) {
            // The favorite icon is made visible explicitly, since a recycled row may have had it
            // hidden.
            favoriteIcon.visibility = View.VISIBLE
            // 登録時の状態に応じて色を変更
            if (program.isFavorite) {
                favoriteIcon.setImageResource(R.drawable.ic_vector_list_favorite_red)
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_vector_list_favorite_gray)
            }
        } else {
            favoriteIcon.visibility = View.GONE
        }
    }
}
