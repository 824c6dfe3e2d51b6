package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.data.Music

/**
 * リスナーへの再生状態変更の通知
 *
 * @property activity プレーヤーアクティビティ
 * @property index インデックス位置
 * @property music 楽曲データ
 */
class PlayStatusUpdateTask(
    val activity: PlayerActivity,
    val index: Int,
    val music: Music,
    newStatus: Long
) :
    Runnable {
    /**
     * Updates the status on playingTask before listeners are told, so they read the new status; if
     * there is no playing task, listeners are still notified.
     */
    override fun run() {
        activity.playingTask?.setPlayStatus(activity, index)
        for (listener in activity.listeners) {
            listener.onPlayStatusChanged(music, index)
        }
    }
}
