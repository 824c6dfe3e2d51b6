package com.ixvano.android.dhits.activity

/**
 * リスナーへの再生エラーコードの通知
 *
 * @property activity プレーヤーアクティビティ
 * @property index エラーコード
 */
class PlayerIndexTask(
    val activity: PlayerActivity,
    val index: Int
) : Runnable {
    /**
     * Reports the playback error code through onPlaybackError, unlike PlayerIndexNotifyTask.
     */
    override fun run() {
        for(listener in activity.listeners) {
            listener.onPlaybackError(index)
        }
    }
}
