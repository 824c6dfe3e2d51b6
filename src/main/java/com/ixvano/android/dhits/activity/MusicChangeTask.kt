/*
 * Runnable that passes its one Music object to onMusicChanged on each listener in the given
 * PlayerActivity's listeners.
 */
package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.data.Music

/**
 * リスナーへの楽曲変更の通知
 *
 * @property activity プレーヤーアクティビティ
 * @property music 楽曲データ
 */
class MusicChangeTask(
    index: Int,
    val activity: PlayerActivity,
    val music: Music
) : Runnable {
    override fun run() {
        for(listener in activity.listeners) {
            listener.onMusicChanged(music)
        }
    }
}
