/*
 * Runnable whose kind picks the branch: kind 0 treats target as a PlayerActivity and reports its
 * current playingTask to each listener, and any other kind treats target as a MiniPlayerFragment
 * and refreshes the mini player. A target of the wrong type for its kind makes the cast throw
 * ClassCastException.
 */
package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import app.ui.MiniPlayerUpdater

/**
 * コールバックの処理
 *
 * @property index インデックス位置
 * @property flag ボタン表示の更新に使うフラグ
 * @property kind コールバック種別
 * @property target コールバック発行者
 */
class PlayerCallbackTask(
    val index: Int,
    val flag: Boolean,
    val kind: Int,
    val target: Any
) : Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                val activity = target as PlayerActivity
                for(listener in activity.listeners) {
                    listener.onPlayingTaskChanged(activity.playingTask)
                }
            }
            else -> {
                val fragment : MiniPlayerFragment = target as MiniPlayerFragment
                // When the fragment has no activity the updater is skipped, but button visibility
                // below is still set from flag.
                fragment.activity?.runOnUiThread(MiniPlayerUpdater(index, fragment))
                fragment.updateButtonVisibility(flag)
            }
        }
    }
}
