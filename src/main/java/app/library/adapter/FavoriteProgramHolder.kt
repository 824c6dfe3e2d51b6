/*
 * Binds a favorite Program row from the item's program entry. It shows either a four-image grid or
 * a single picture, the title, a text color for played or unplayed, a formatted play count and a
 * downloaded mark. The view properties are resolved from itemView while the object is constructed,
 * before init runs. They are public, and playView and rootView are not touched by bind.
 */
package app.library.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.GridImageView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import java.text.DecimalFormat

/**
 * お気に入りプログラム用ViewHolder。
 */
@StabilityInferred(parameters = 0) public class FavoriteProgramHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_program_line, null)) {
    /**
     * 項目のRootView
     */
    val rootView = itemView

    /**
     * プログラム画像
     */
    val pictureView = itemView.findViewById<ImageView>(R.id.image_picture)

    /**
     * プログラム画像グリッド
     */
    val pictureGridView = itemView.findViewById<GridImageView>(R.id.image_picture_grid)

    /**
     * タイトル
     */
    val titleView = itemView.findViewById<TextView>(R.id.text_title)

    /**
     * 再生回数
     */
    val playCountView = itemView.findViewById<TextView>(R.id.text_play_count)

    /**
     * 再生ボタン
     */
    val playView = itemView.findViewById<ImageView>(R.id.image_play)

    /**
     * DL済みアイコン
     */
    val downloadedIconView = itemView.findViewById<ImageView>(R.id.image_downloaded_icon)

    /**
     * 指定された項目を描画。
     *
     * @param item 項目
     */
    override fun bind(context: Context?, item: AdapterItem?, typeId: Int) {
        // A null item or a missing program entry leaves the row unchanged.
        val program: Program? = item?.get("program") as Program?
        if (program != null) {

            // イメージ画像
            val gridImages = program.imageUrlList
            // A list with at least four entries selects the grid, which reads indices 0 to 3;
            // shorter lists fall back to the single image.
            if (gridImages != null && gridImages.size >= 4) {
                // INVISIBLE keeps the single picture's layout space while the grid is shown; the
                // other branch uses GONE for the grid instead.
                pictureView.setVisibility(View.INVISIBLE)
                pictureGridView.setVisibility(View.VISIBLE)
                // Only the first four URLs are used; for a list of six, indices 4 and 5 are
                // ignored.
                pictureGridView.setImagePaths(
                    gridImages[0],
                    gridImages[1],
                    gridImages[2],
                    gridImages[3]
                )
            } else {
                // マルチ画像無し時
                pictureView.setVisibility(View.VISIBLE)
                pictureGridView.setVisibility(View.GONE)
                val imageUrl: String? = program.imageUrl
                // Without a URL or a context, no image is loaded into pictureView.
                if (imageUrl != null && context != null) {
                    // アルバム画像
                    ImageUtils.loadImage(
                        context,
                        pictureView,
                        imageUrl,
                        4,
                        -1
                    )
                }
            }

            // プログラム名
            val programTitle: String? = program.programTitle
            // Null and empty titles both show label_unknown_program.
            if (!TextUtils.isEmpty(programTitle)) {
                titleView.setText(programTitle)
            } else {
                titleView.setText(R.string.label_unknown_program)
            }

            // 再生済み色分け
            if (context != null) {
                // 再生済み
                if (program.isPlayed) {
                    // Played programs get alvono_black and unplayed ones alvono_gray_transparent;
                    // with a null context the color is not changed.
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.alvono_black))
                } else {
                    titleView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.alvono_gray_transparent
                        )
                    )
                }
            }

            // 再生数
            val playCount: Long = program.playCount
            // Zero is still shown; only a negative count hides the view.
            if (0 <= playCount) {
                // The #,##0 pattern groups thousands using the default locale's symbols, so
                // 1234567 becomes "1,234,567" where the separator is a comma.
                val format = DecimalFormat("#,##0")
                // With a null context, s is null, so the view shows empty text but stays VISIBLE.
                val s = context?.getResources()
                    ?.getString(R.string.play_count, format.format(playCount))
                playCountView.setText(s)
                playCountView.setVisibility(View.VISIBLE)
            } else {
                playCountView.setVisibility(View.GONE)
            }

            // DLマークの表示
            val isDownloaded: Boolean = program.isAllDownloaded
            // The mark is shown only when isAllDownloaded is true and is hidden with GONE
            // otherwise.
            if (isDownloaded) {
                downloadedIconView.setVisibility(View.VISIBLE)
            } else {
                downloadedIconView.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Runs after the property initializers, so downloadedIconView is already found when it is
     * disabled.
     */
    init {

        // DL済みアイコンは無効状態にする
        downloadedIconView.setEnabled(false)
    }
}
