/*
 * Handles the playlist's row callbacks. Two of them drive the player client held in the fragment's
 * mCallback, and two ask for confirmation before saving tracks to My Hits. The single-track dialog
 * is shown with request code 201 and a bundle carrying the row position. The all-tracks dialog
 * uses code 204 with no bundle and states how many tracks are still unregistered. When mCallback
 * or the context is null, the matching action does nothing.
 */
package app.ui

import androidx.core.os.bundleOf
import app.adapter.MyHitsNowPlayingAdapter.MyHitsCallback
import app.util.DialogFactory
import app.util.DisplayUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.activity.PlayerActivity

internal class MyHitsDialogListener(val fragment: PlaylistFragmentAdapter) : MyHitsCallback {

    /**
     * 指定位置への移動処理をプレイヤーのスコープで開始する
     */
    override fun onToggle(position: Int) {
        // The move runs through the player client, not the fragment.
        fragment.mCallback
            ?.let { playerClient ->
                playerClient.moveTo(position)
            }
    }

    /**
     * MyHits保存の確認ダイアログを表示する
     */
    override fun onItemAction(position: Int, item: AdapterItem) {
        // すでにMyHitsに登録済みの場合は何もしない
        if ((item["music"] as Music?)?.isMyHits == true) {
            // A track already in My Hits gets no dialog, while a row without a Music passes this
            // check.
            return
        }

        // MyHits登録確認メッセージを表示
        fragment.context?.let { context ->
            // An item without "music" still shows the dialog, with a null title in the message.
            val music = item["music"] as Music?
            // すでに登録済みのときは何もしない
            if (music?.isMyHits != true) {
                // 確認ダイアログ表示
                DialogFactory.createMessageDialogFromStrings(
                        context.getString(R.string.dialog_title_confirm),
                        context.getString(
                            R.string.dialog_message_confirm_my_hits_zero,
                            music?.musicTitle
                        ),
                        arrayOf(
                            context.getString(R.string.button_save_myhits),
                            context.getString(R.string.button_cancel),
                        ),
                        bundleOf("position" to position),
                    )?.let { fragment.showDialog(it, 201) }
            }
        }
    }

    /**
     * 再生状態に応じて一時停止と再開を切り替える
     */
    override fun onSelectAll() {
        fragment.mCallback
            ?.let { playerClient ->
                val playerState = playerClient.service?.status ?: 100
                // A missing service counts as state 100. Only state 201 pauses, and every other
                // state, including no service, unpauses.
                if (playerState == 201) {
                    playerClient.pause()
                } else {
                    playerClient.unpause()
                }
            }
    }

    override fun onClearAll() {
        // タイトル取得
        val playingTask = (fragment.activity as? PlayerActivity)?.playingTask
        // The title is null when the activity is not a PlayerActivity or has no playing task, and
        // it is still passed into the message.
        val title = playingTask?.title

        // タップ多重防止チェック
        if (DisplayUtils.allowClick()) {
            // Nothing is shown when allowClick refuses the tap or the context is null.
            fragment.context?.let { context ->
                // 全曲未登録曲数算出
                val myHitsMusicCount: Int = playingTask // PlayingTask取得
                    ?.let { playingTask ->
                        playingTask.currentOutlineMusicAdapterItemList?.let { items ->
                            var count = 0
                            // Counts only tracks not yet in My Hits. Rows without a Music are
                            // skipped, and having no playing task or item list gives 0. Example:
                            // five tracks with two registered give 3.
                            items.forEach { adapterItem ->
                                // Music取得
                                (adapterItem["music"] as Music?)?.let { music ->
                                    // MyHits未登録の曲のみ数える
                                    if (!music.isMyHits) {
                                        count++
                                    }
                                }
                            }
                            count
                        } ?: 0
                    } ?: 0

                // MyHits登録確認メッセージを表示
                DialogFactory.createMessageDialogFromStrings(
                        context.getString(R.string.dialog_title_confirm),
                        context.getString(
                            R.string.dialog_message_confirm_my_hits_zero_all,
                            title,
                            myHitsMusicCount
                        ),
                        arrayOf(
                            context.getString(R.string.button_save_myhits),
                            context.getString(R.string.button_cancel),
                        ),
                        null
                    )?.let { fragment.showDialog(it, 204) }
            }
        }
    }
}
