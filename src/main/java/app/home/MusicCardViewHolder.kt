/*
 * Renders one song card inside a staggered grid on the home screen. bind forwards to bindMusic,
 * which reads the Music from the item and forces the card into a single span. bindMusic then loads
 * the artwork into the second image view and shows the play icon only when a trial URL exists. It
 * hides the NEW marks and composes the title line from the song and artist names, with a fallback
 * label.
 */
package app.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import app.util.ImageUtils
import app.viewholder.BaseViewHolder

/**
 * Content(曲情報)を使用するホーム画面セクション用ViewHolder
 *
 * @property pictureLayout アルバム画像設定領域
 * @property picture1 参照用アルバム画像設定領域
 * @property picture2 アルバム画像Viewへの参照
 * @property markImage NEW マーク画像設定領域
 * @property markText NEW マークTextへの参照
 * @property titleText 曲情報テキストへの参照
 * @property playIcon 再生Viewへの参照
 */
internal class MusicCardViewHolder(
    context: Context,
    viewGroup: ViewGroup
) : BaseViewHolder(
    itemView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_card, viewGroup, false)
) {
    private val pictureLayout: View = itemView.findViewById(R.id.layout_picture)!!
    private val picture1: ImageView = itemView.findViewById(R.id.image_picture_01)!! // invisible
    private val picture2: ImageView = itemView.findViewById(R.id.image_picture_02)!!
    private val markImage: ImageView = itemView.findViewById(R.id.image_mark)!!
    private val markText: TextView = itemView.findViewById(R.id.text_mark)!!
    private val titleText: TextView = itemView.findViewById(R.id.text_title)!!
    /**
     * Public, unlike the other views, so code holding the holder can reach the play icon.
     */
    val playIcon: ImageView = itemView.findViewById(R.id.image_play)!!

    override fun bind(context: Context?, item: AdapterItem?, grvSize: Int) {
        bindMusic(context, item, grvSize)
    }

    /**
     * 曲情報対応
     * @param context Context
     * @param item AdapterItem 表示情報
     * @param type Int セクションID
     */
    fun bindMusic (context: Context?, item: AdapterItem?, type: Int) {
        if (context == null) {
            return
        }
        // Returns without changing any view when the music entry is missing or not a Music.
        val music = item?.get("music") as? Music ?: return

        (itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).run {
            isFullSpan = false
            itemView.layoutParams = this
        }

        // 画像ロード
        picture2.visibility = View.VISIBLE
        picture1.visibility = View.GONE
        music.imageUrl?.let {
            ImageUtils.loadImage(context, picture2, it, 2, -1)
        }
        playIcon.setImageResource(R.drawable.ic_vector_program_trial_play)
        // isEmpty treats null and "" alike, so either one hides the play icon.
        if (TextUtils.isEmpty(music.trialOnetimeUrl)) {
            playIcon.visibility = View.GONE
        } else {
            playIcon.visibility = View.VISIBLE
        }

        // MARK 無効化
        markText.visibility = View.GONE
        markImage.visibility = View.GONE

        // タイトルの反転対応
        pictureLayout.refreshDrawableState()

        // 曲名・アーティスト名
        val musicTitle = if (!TextUtils.isEmpty(music.musicTitle) && !TextUtils.isEmpty(music.artistName)) {
            "${music.musicTitle} - ${music.artistName}"
        } else if (!TextUtils.isEmpty(music.musicTitle)) {
            music.musicTitle
        } else if (!TextUtils.isEmpty(music.artistName)) {
            music.artistName
        } else {
            ""
        }
        // Example: title "Song" with artist "Band" gives "Song - Band"; only artist "Band" gives
        // "Band"; both empty give "", which shows label_unknown_music.
        titleText.text = if (TextUtils.isEmpty(musicTitle)) {
            context.getString(R.string.label_unknown_music)
        } else {
            musicTitle
        }
        titleText.visibility = View.VISIBLE
    }
}
