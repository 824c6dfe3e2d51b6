package com.ixvano.android.dhits.activity

/**
 * リスナーへのインデックス変更の通知
 *
 * @property activity プレーヤーアクティビティ
 * @property index インデックス位置
 */
class PlayerIndexNotifyTask(
    val activity : PlayerActivity,
    val index: Int
) : Runnable {
    /**
     * Reports the index through onPositionChanged, unlike PlayerIndexTask.
     */
    override fun run() {
        for(listener in activity.listeners) {
            listener.onPositionChanged(index)
        }
    }
}
