/*
 * Runnable that reports the captured position and duration of the music to every listener of the
 * player activity.
 */
package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.data.Music

class MusicPositionNotifier(
    val playerActivity: PlayerActivity,
    val music: Music,
    val position: Int,
    val duration: Int
) : Runnable {
    override fun run() {
        for (l in playerActivity.listeners) {
            l.onMusicPosition(position, duration)
        }
    }
}
