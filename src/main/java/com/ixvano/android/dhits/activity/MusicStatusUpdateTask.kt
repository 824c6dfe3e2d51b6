package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.data.Music

/**
 * リスナーへの楽曲状態変更の通知
 *
 * @property activity プレーヤーアクティビティ
 * @property index インデックス位置
 * @property music 楽曲データ
 */
class MusicStatusUpdateTask(
    val activity: PlayerActivity,
    val index: Int,
    val music: Music,
    newStatus: Boolean
) : Runnable {
    /**
     * Status is updated on playingTask first; a null playing task skips only that step.
     */
    override fun run() {
        activity.playingTask?.setPlayStatus(activity, index)
        for(listener in activity.listeners) {
            listener.onMusicStatusChanged(music, index)
        }
    }
}
