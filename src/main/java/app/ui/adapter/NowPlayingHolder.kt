/*
 * Binds one row of the now-playing list. It reads a Music and a playing_info map from the
 * AdapterItem, fills the row's text and jacket image from the Music, and compares the row position
 * with the current index to derive playState. playState then decides both which play controls are
 * shown and which text colors are applied, so it must be computed before those two steps. The
 * holder keeps playState in a public field after each bind. Row views are reused across binds, so
 * most steps set visibility explicitly in both directions.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music

/**
 * 再生中一覧のアイテム
 *
 */
class NowPlayingHolder @SuppressLint("InflateParams") constructor(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playing, null)) {

    /**
     * The row views are looked up once, from the inflated item_playing layout, when the holder is
     * created, and the same views are reused on every bind.
     */
    @JvmField
    val jacketImage: ImageView = itemView.findViewById(R.id.image_jacket)
    @JvmField
    val buttonBackground: View = itemView.findViewById(R.id.button_background)
    @JvmField
    val progressView: View = itemView.findViewById(R.id.progress_loading)
    @JvmField
    val playButton: ImageButton = itemView.findViewById(R.id.button_play)
    @JvmField
    val titleText: TextView = itemView.findViewById(R.id.text_music_title)
    @JvmField
    val artistText: TextView = itemView.findViewById(R.id.text_album_artist)
    @JvmField
    val tieUpText: TextView = itemView.findViewById(R.id.text_tieup)
    @JvmField
    val myHitsButton: ImageButton = itemView.findViewById(R.id.button_myhits)

    // 再生状態（0: 不明, 1: 再生中より前, 2: 再生対象, 3: 再生中より後, 4: 再生中）
    @JvmField
    var playState = 0

    /**
     * Returns without touching any view when the context, item, music or playing_info is null, so
     * a recycled row then keeps whatever its previous bind showed.
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        var music : Music?
        var playingInfo : AdapterItem?
        var trackId : Long
        if (item == null) {
            return
        }
        if (context == null) {
            return
        }
        // The item is a keyed map. A value under music or playing_info that is not of the expected
        // type throws at these casts instead of being treated as null.
        music = item.get("music") as Music?
        playingInfo = item.get("playing_info") as AdapterItem?
        if (music == null || playingInfo == null) {
            return
        }
        // ジャケット画像の設定
        val imageUrl = music.imageUrl
        // A null URL skips loading, so the jacket view keeps its current drawable.
        if (imageUrl != null) {
            ImageUtils.loadImage(context, jacketImage, imageUrl,
                4, -1)
        }

        // 楽曲名の設定
        val musicTitle = music.musicTitle
        titleText.text = musicTitle

        // アーティスト名の設定
        val artistName = music.getMusicSubTitle()
        artistText.text = artistName

        // タイアップ情報を表示する
        val tieUp = music.tieUp
        // GONE rather than INVISIBLE lets the layout close the gap when there is no tie-up text.
        if (tieUp == null) {
            tieUpText.visibility = View.GONE
        } else {
            tieUpText.visibility = View.VISIBLE
            tieUpText.text = tieUp
        }

        // パラメーターの取得
        val isProgram = playingInfo.get("is_program") as Boolean
        // These casts are to non-null types, so a missing key or a value of another type in
        // playing_info throws. is_program, is_last, current_index, status and repeat_type must all
        // be present.
        val isLast = playingInfo.get("is_last") as Boolean
        val currentIndex: Int = playingInfo.get("current_index") as Int
        val status: Int = playingInfo.get("status") as Int
        val repeatType: Int = playingInfo.get("repeat_type") as Int

        // マイHITSボタンの状態（表示有り/無しを含む）を項目に合わせて設定する
        trackId = music.trackId
        // Order matters here. A negative trackId hides the button before anything else is checked.
        // A track already in My HITS shows the registered icon, disabled. Otherwise the button is
        // tappable only during program playback. INVISIBLE keeps the button's space, so text does
        // not shift between rows.
        if (trackId < 0) {
            myHitsButton.visibility = View.INVISIBLE
        } else if (music.isMyHits) {
            myHitsButton.visibility = View.VISIBLE
            myHitsButton.setImageResource(R.drawable.ic_vector_myhits_reg)
            myHitsButton.isEnabled = false
        } else if (isProgram) {
            myHitsButton.visibility = View.VISIBLE
            myHitsButton.setImageResource(R.drawable.ic_vector_myhits)
            myHitsButton.isEnabled = true
        } else {
            myHitsButton.visibility = View.INVISIBLE
        }

        // 項目の番号と再生位置から再生状態を決める
        playState = when {
            // 現在再生中
            position == currentIndex -> {
                // This is checked first, so the current row is 4 even when a later condition would
                // also match.
                4
            }
            // プログラム再生以外、またはプログラム再生で次に再生するトラックの場合
            !isProgram || position == 0 && isLast && repeatType == 1 || position == currentIndex + 1 -> {
                // Branch order sets precedence. Outside program playback every non-current row is
                // 2. In program playback, 2 goes to the row after currentIndex, and to row 0 when
                // isLast is true and repeatType is 1. Example in program mode with currentIndex 3:
                // position 3 gives 4, 4 gives 2, 2 gives 1 and 5 gives 3.
                2
            }
            // 現在再生中より前のトラックの場合
            position < currentIndex -> {
                1
            }
            // 現在再生中より後のトラックの場合
            position > currentIndex -> {
                3
            }
            // 未知のパターンはUNKNOWNとして扱う
            else -> {
                0
            }
        }

        // 再生中の項目は再生状態に合わせた表示にする
        val isActive = playState == 4
        // Only the current row shows the play button and its background. Every other row hides the
        // button, the spinner and the background, so recycled rows do not keep them.
        if (isActive) {
            playButton.visibility = View.VISIBLE
            // status values other than 101, 102, 201 and 202 match no branch, so the spinner and
            // icon stay as the previous bind left them.
            when (status) {
                // 読み込み中
                101, 102 -> {
                    // For status 101 or 102 the spinner is shown over the button, and the icon is
                    // already pause.
                    progressView.visibility = View.VISIBLE
                    playButton.setImageResource(R.drawable.ic_vector_player_button_pause)
                }
                // 再生中
                201 -> {
                    progressView.visibility = View.GONE
                    playButton.setImageResource(R.drawable.ic_vector_player_button_pause)
                }
                // 停止中
                202 -> {
                    progressView.visibility = View.GONE
                    playButton.setImageResource(R.drawable.ic_vector_player_button_play)
                }
            }
            buttonBackground.visibility = View.VISIBLE
        } else {
            progressView.visibility = View.GONE
            playButton.visibility =View.GONE
            buttonBackground.visibility = View.GONE
        }


        // 再生している項目のテキストの色を変更する
        when (playState) {
            // 未知の場合
            0 -> {
                // Each branch sets all three colors, so a recycled row does not keep a color from
                // its previous state. States 0 and 1 share the quarter-transparent style.
                titleText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_quarter))
                artistText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_quarter))
                tieUpText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_quarter))
            }
            // 直前の再生の場合
            1 -> {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_quarter))
                artistText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_quarter))
                tieUpText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_quarter))
            }
            // 次に再生する場合
            3 -> {
                // Rows after the current one are dimmed less than earlier rows, with half
                // transparency on all three texts.
                titleText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
                artistText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
                tieUpText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
            }
            // 今すぐ再生する場合
            4 -> {
                // States 4 and 2 share one style: an opaque title over half-transparent artist and
                // tie-up text. The current row is therefore told apart by its play controls, not
                // by its colors.
                titleText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white))
                artistText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
                tieUpText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
            }
            // 再生対象の場合
            2 -> {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white))
                artistText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
                tieUpText.setTextColor(ContextCompat.getColor(context, R.color.alvono_white_transparent_half))
            }
        }
    }
}
