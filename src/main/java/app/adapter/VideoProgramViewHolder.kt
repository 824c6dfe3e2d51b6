/*
 * Shows one video program row. The constructor inflates item_video_program_line without a parent
 * and looks up its child views once. bind fills those views from the VideoProgramInfo stored under
 * "videoProgram" in the item. When the item or that entry is null, bind changes nothing, so a
 * recycled row keeps whatever the previous binding set.
 */
package app.adapter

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
 * 番組動画一覧  ビューホルダー
 */
//region CLASS VideoProgramViewHolder
class VideoProgramViewHolder(context: Context) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_program_line, null)) {
    //region PROPERTIES
    /**
     * ルートビュー
     */
    val rootView: View

    /**
     * 番組のイメージ
     *
     * @return イメージ
     */
    val pictureImage: ImageView

    /**
     * タイトル
     *
     * @return タイトル
     */
    val titleText: TextView

    /**
     * 選択，決定イメージビュー
     *
     * @return イメージビュー
     */
    val playImage: ImageView

    /**
     * お気入り状態イメージビュー
     *
     * @return お気入り状態イメージビュー
     */
    val favoriteImage: ImageView
    //endregion PROPERTIES

    /**
     * データのバインディング
     *
     * @param context  コンテキスト
     * @param item     データアイテム
     * @param position ポジション
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        //region METHOD bind
        (item?.get("videoProgram") as VideoProgramInfo?)?.let { program ->
            pictureImage.visibility = View.VISIBLE
            // The image is requested only when both imageUrl and context are non-null; otherwise
            // the picture is made visible but its drawable is left unchanged.
            program.imageUrl?.let { imageUrl ->
                context?.let { context ->
                    ImageUtils.loadImage(context, pictureImage, imageUrl, 3, R.drawable.placeholder_video)
                }
            }
            val title = program.programVideoTitle
            // TextUtils.isEmpty treats null and "" alike, so either one shows the unknown program
            // label.
            if (!TextUtils.isEmpty(title)) {
                titleText.text = title
            } else {
                titleText.setText(R.string.label_unknown_program)
            }
            val favorite = program.isFavorite
            // The icon is set in both branches, so a recycled row never keeps the previous item's
            // favorite state.
            if (favorite) {
                favoriteImage.setImageResource(R.drawable.ic_vector_list_favorite_red)
            } else {
                favoriteImage.setImageResource(R.drawable.ic_vector_list_favorite_gray)
            }
        }
        //endregion METHOD bind
    }

    //region INITIALIZE CLASS
    init {
        rootView = itemView
        // The !! throws NullPointerException during construction if the layout lacks this id, and
        // the same holds for each lookup below.
        pictureImage = itemView.findViewById<ImageView>(R.id.image_picture)!!
        titleText = itemView.findViewById<TextView>(R.id.text_title)!!
        playImage = itemView.findViewById<ImageView>(R.id.image_play)!!
        favoriteImage = itemView.findViewById<ImageView>(R.id.image_favorite)!!
    }
    //endregion INITIALIZE CLASS
} //endregion CLASS VideoProgramViewHolder
