/*
 * Binds a program row. bind forwards to bindProgram with isRank false, and a caller passing isRank
 * true gets numbered rank marks instead. bindProgram reads a Program from the item and picks a
 * single picture or a four-image grid. It then chooses at most one mark (rank, popular, new or
 * related service) and fills in the title, play count and favorite icon. showFavorite is a mutable
 * field read on each bind, so it must be set before binding.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.GridImageView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * プログラム一覧のアイテム
 *
 */

class ProgramItemHolder constructor(context: Context, layoutResource: Int) :
    BaseViewHolder(LayoutInflater.from(context).inflate(layoutResource, null)) {

    /**
     * Defaults to the item_program_line layout. The primary constructor lets a caller inflate
     * another layout, which must contain every view id looked up below, or the !! lookups throw
     * during construction.
     */
    constructor(context: Context)
            : this(context, R.layout.item_program_line)

    /**
     * Read on every bind. Setting it to false hides the favorite icon from the next bind on.
     */
    @JvmField
    var showFavorite: Boolean = true

    @JvmField
    val rootView: View = itemView

    @JvmField
    val pictureImage: ImageView = itemView.findViewById(R.id.image_picture)!!

    @JvmField
    val gridPictureView: GridImageView = itemView.findViewById(R.id.image_picture_grid)!!

    @JvmField
    val markLayout: RelativeLayout = itemView.findViewById(R.id.layout_mark)!!

    @JvmField
    val markImage: ImageView = itemView.findViewById(R.id.image_mark)!!

    @JvmField
    val markText: TextView = itemView.findViewById(R.id.text_mark)!!

    @JvmField
    val titleText: TextView = itemView.findViewById(R.id.text_title)!!

    @JvmField
    val playCountText: TextView = itemView.findViewById(R.id.text_play_count)!!

    @JvmField
    val playIcon: ImageView = itemView.findViewById(R.id.image_play)!!

    @JvmField
    val favoriteIcon: ImageView = itemView.findViewById(R.id.image_favorite)!!

    /**
     * Plain list binding never shows rank marks.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        bindProgram(context, item, position, false)
    }

    /**
     * Returns early without changing any view when the context or the item's program is null.
     */
    fun bindProgram(context: Context?, item: AdapterItem?, position: Int, isRank: Boolean) {
        val program: Program?
        val mode: Int
        val imageUrl: String?
        val markImageResId: Int
        val markBgColor: Int
        val playCount: Long
        val format: NumberFormat
        val imageUrlList : List<String>?
        if (context == null) {
            return
        }
        program = item?.get("program") as Program?
        if (program == null) {
            return
        }

        // アイテムに含まれるタイル表示用画像URLを取得し、
        // シングルイメージ(1)か、タイルイメージ(0)かを判定する
        imageUrlList = program.imageUrlList
        // A null list or one with fewer than four entries gives 1 (single image); four or more give 0 (tiles).
        mode = if ((imageUrlList?.size ?: 0) >= 4) {
            0
        } else {
            1
        }

        // 判定した状態に従って、画像表示部を制御する
        if (mode == 1) {
            // Single mode (fewer than four URLs, or a null list) uses pictureImage. A null
            // imageUrl clears the drawable, so a recycled row shows no stale picture.
            pictureImage.visibility = View.VISIBLE
            gridPictureView.visibility = View.GONE
            // 通常用画像URL設定
            imageUrl = program.imageUrl
            if (imageUrl != null) {
                ImageUtils.loadImage(context, pictureImage, imageUrl,
                    4, -1)
            } else {
                pictureImage.setImageDrawable(null)
            }
        } else {
            pictureImage.visibility = View.GONE
            gridPictureView.visibility = View.VISIBLE
            // グリッド画像のURL設定（GridImageView内部で必要な大きさが決定される）
            imageUrlList.let {
                // Only reached when the list has at least four entries, so indexes 0 to 3 are in
                // range. Entries past the fourth are ignored.
                if (imageUrlList != null) {
                    gridPictureView.setImagePaths(
                        imageUrlList[0], imageUrlList[1],
                        imageUrlList[2], imageUrlList[3]
                    )
                }
            }
        }

        // The rank branch wins over all other marks. position is 0-based, so the first row is rank
        // 1.
        if (isRank) {
            // ランキング用アイテムの表示の場合
            val rank: Int

            // 順位は1ベースに変換する
            rank = position + 1

            // ランキング順位のマークを表示
            markLayout.visibility = View.VISIBLE

            // ランキング順位に従って表示する文字とフォントサイズを決める
            if (rank < 10) {
                // 1けたの場合
                markText.text = " $rank"
                // Single-digit ranks get a leading space and the larger text size, and longer
                // ranks get the smaller size. For example, position 0 shows ' 1' and position 9
                // shows '10'.
                markText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.mark_text_size)
                )
            } else {
                markText.text = rank.toString()
                markText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.mark_text_size_small)
                )
            }

            // マーク色は固定色とする
            markBgColor = context.resources.getColor(R.color.alvono_white, context.theme)

            // ベースとなる画像を変更
            markImageResId = R.drawable.ic_vector_rank
            markImage.setImageResource(markImageResId)
            // マーク色を設定
            markText.setTextColor(markBgColor)
        } else if (program.popular == 1) {
            // 人気を表す画像
            markImage.setImageResource(R.drawable.ic_vector_popular)
            // Popular is checked before new, so a program flagged as both shows only the popular
            // mark.
            markImage.visibility = View.VISIBLE

            // プログラムマークを表示する
            markLayout.visibility = View.VISIBLE
        } else if (program.new == 1) {
            // NEWを表す画像
            markImage.setImageResource(R.drawable.ic_vector_new)
            markImage.visibility = View.VISIBLE

            // プログラムマークを表示する
            markLayout.visibility = View.VISIBLE
        } else if (program.isRelatedService) {
            // 関連サービスを表す画像
            if (program.relatedServiceType == 1) {
                // Any relatedServiceType other than 1 clears the image, while the mark layout
                // stays visible.
                markImage.setImageResource(R.drawable.ic_vector_eggs)
            } else {
                markImage.setImageDrawable(null)
            }
            markImage.visibility = View.VISIBLE

            // プログラムマークを表示する
            markLayout.visibility = View.VISIBLE
        } else {
            // マークを表示しない
            markLayout.visibility = View.GONE
        }

        // アイテムのタイトルを取得・表示する
        val programTitle = program.programTitle
        // TextUtils.isEmpty treats both a null title and an empty title as missing.
        if (!TextUtils.isEmpty(programTitle)) {
            titleText.text = programTitle
        } else {
            // タイトルが取得できない場合は「(タイトル不明)」とする
            titleText.setText(R.string.label_unknown_program)
        }

        // アイテムの再生回数を取得・表示する
        val playAllCount = program.playAllCount
        // playAllCount is used when it is zero or more; otherwise playCount is used. Example:
        // playAllCount -1 with playCount 12345 gives 12345.
        playCount = if (playAllCount >= 0) {
            playAllCount
        } else {
            program.playCount
        }

        // A negative result from both sources hides the count. Otherwise the count is grouped by
        // thousands and placed into the play_count string; for example, 12345 becomes 12,345, with
        // the grouping symbol following the default locale.
        if (playCount >= 0) {
            // 再生数に応じて「,」を入れる
            format = DecimalFormat("#,##0")

            // 再生回数に応じた文字列表示
            playCountText.text = context.resources.getString(R.string.play_count, format.format(playCount))
            playCountText.visibility = View.VISIBLE
        } else {
            playCountText.visibility = View.GONE
        }

        // お気に入りフラグが未設定の場合はお気に入り表示を隠す
        if (showFavorite) {
            // The icon color follows program.isFavorite: red when it is set, gray otherwise.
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
