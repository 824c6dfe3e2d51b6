/*
 * Fills a program card in a staggered grid from the Program stored under "program" in an adapter
 * item. An imageType of 2 turns the card into a full-width row with one large image. Otherwise the
 * card shows a four-image grid when at least four URLs are listed, or else a single thumbnail.
 * bind then picks one mark icon, sets the title and subtitle, hides the play count and chooses the
 * favorite icon. Each image branch sets the visibility of all three image views, and each mark
 * branch sets the mark's visibility.
 */
package app.home.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.GridImageView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

/**
 * 番組見出し用のViewHolderクラス.
 */
class ProgramCardHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_program_card, parent, false)) {

    // 番組画像(全幅表示用)
    private val picturePrimary: ImageView = itemView.findViewById(R.id.image_picture_01)!!
    // 番組画像(通常表示用)
    private val pictureSecondary: ImageView = itemView.findViewById(R.id.image_picture_02)!!
    // 画像URLリストがある場合のグリッド画像
    private val pictureGrid: GridImageView = itemView.findViewById(R.id.image_picture_grid)!!
    // マーク画像
    private val markImage: ImageView = itemView.findViewById(R.id.image_mark)!!
    // タイトル
    private val titleText: TextView = itemView.findViewById(R.id.text_title)!!
    // サブタイトル
    private val subTitleText: TextView = itemView.findViewById(R.id.text_sub_title)!!
    // 再生回数
    private val playCountText: TextView = itemView.findViewById(R.id.text_play_count)!!
    // 再生アイコン
    private val playImage: ImageView = itemView.findViewById(R.id.image_play)!!
    // お気に入りアイコン
    private val favoriteImage: ImageView = itemView.findViewById(R.id.image_favorite)!!

    init {
        itemView.findViewById<RelativeLayout>(R.id.layout_picture)!!
    }

    /**
     * Viewへのバインド処理.
     *
     * @param context Context?
     * @param item AdapterItem?
     * @param position Int
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {

        // A null item or context, or a missing or null program, returns early and leaves the views
        // as they were.
        val adapterItem = item ?: return

        context ?: return

        // 番組情報
        val program = adapterItem["program"] as Program? ?: return

        // 画像の種別
        val imageType = program.imageType

        // 画像種別が2の場合は全幅表示
        val itemParams = itemView.layoutParams
        if (itemParams is StaggeredGridLayoutManager.LayoutParams) {

            // Other image types get a span of one column, so a card that was full width in an
            // earlier bind goes back to a single column.
            itemParams.isFullSpan = (2 == imageType)
            itemView.layoutParams = itemParams
        }

        if (2 == imageType) {

            // In the full-width case only the large image is shown. With a null imageUrl no image
            // load is started.
            picturePrimary.visibility = View.VISIBLE
            pictureSecondary.visibility = View.GONE
            pictureGrid.visibility = View.GONE

            // 画像のURLが存在する時は作成
            program.imageUrl?.let {

                picturePrimary.also { imageView ->

                    ImageUtils.loadImage(context, imageView,
                        it, 2, -1)
                }
            }

        } else {

            // 画像URLリストが存在する場合
            if (!program.imageUrlList.isNullOrEmpty() &&
                program.imageUrlList!!.size >= 4
            ) {

                // グリッド画像表示
                pictureSecondary.visibility = View.GONE
                picturePrimary.visibility = View.GONE
                pictureGrid.visibility = View.VISIBLE
                // setImagePaths reads indices 0 to 3, so the grid is used only when the list holds
                // at least four URLs.
                pictureGrid.setImagePaths(
                    program.imageUrlList!![0], program.imageUrlList!![1],
                    program.imageUrlList!![2], program.imageUrlList!![3]
                )

            } else {

                // サムネイル表示
                pictureSecondary.visibility = View.VISIBLE
                // Fewer than four URLs, for example three, fall back to the single thumbnail from
                // imageUrl.
                picturePrimary.visibility = View.GONE
                pictureGrid.visibility = View.GONE
                program.imageUrl?.let {
                    ImageUtils.loadImage(context, pictureSecondary, it, 2, -1)
                }
            }
        }

        // 人気マークと新着マークの配置
        if (1 == program.popular) {

            // Marks follow a fixed priority of popular, then new, then related service. A program
            // that is both popular and new shows only the popular icon.
            markImage.setImageResource(R.drawable.icon_popular)
            markImage.visibility = View.VISIBLE

        } else if (1 == program.new) {

            markImage.setImageResource(R.drawable.icon_new)
            markImage.visibility = View.VISIBLE

        } else if (program.isRelatedService) {

            if (1 == program.relatedServiceType) {
                markImage.setImageResource(R.drawable.icon_eggs)
            } else {
                // A related service of any other type keeps the mark view visible with no image
                // set.
                markImage.setImageDrawable(null)
            }
            markImage.visibility = View.VISIBLE
        } else {

            // When no mark applies, the mark view is hidden.
            markImage.visibility = View.GONE
        }

        // タイトルが空の場合は不明番組の文言を表示
        val programTitle = program.programTitle
        // An empty or null title shows the unknown-program label.
        if (!TextUtils.isEmpty(programTitle)) {
            titleText.text = programTitle
        } else {
            titleText.setText(R.string.label_unknown_program)
        }

        // サブタイトルがない場合は非表示
        program.programSubTitle?.let {

            // A non-null subtitle is always shown. A non-empty one gets a gray background and an
            // empty one a white background.
            subTitleText.visibility = View.VISIBLE
            subTitleText.text = it

            if (!TextUtils.isEmpty(it)) {

                val subTitleBackground = ContextCompat.getColor(context, R.color.alvono_gray)
                subTitleText.setBackgroundColor(subTitleBackground)

            } else {

                val subTitleBackground = ContextCompat.getColor(context, R.color.white)
                subTitleText.setBackgroundColor(subTitleBackground)
            }
        } ?: run {

            // A null subtitle hides the view.
            subTitleText.visibility = View.GONE
        }

        // 再生カウントは表示しない
        playCountText.visibility = View.GONE

        // お気に入りアイコン画像の表示
        if (program.isFavorite) {
            // Favorite programs get the pink circle icon and all others the plain circle.
            favoriteImage.setImageResource(R.drawable.ic_vector_favorite_circle_pink)
        } else {
            favoriteImage.setImageResource(R.drawable.ic_vector_favorite_circle)
        }
    }
}
