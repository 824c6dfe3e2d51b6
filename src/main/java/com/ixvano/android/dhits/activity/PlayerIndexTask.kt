package com.ixvano.android.dhits.activity

/**
 * リスナーへのインデックスの通知
 *
 * @property activity プレーヤーアクティビティ
 * @property index インデックス位置
 */
class PlayerIndexTask(
    val activity: PlayerActivity,
    val index: Int
) : Runnable {
    /**
     * Reports the index through onCurrentIndexChanged, unlike PlayerIndexNotifyTask.
     */
    override fun run() {
        for(listener in activity.listeners) {
            listener.onCurrentIndexChanged(index)
        }
    }
}
