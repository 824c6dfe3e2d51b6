/*
 * When the activity has a player client, tells each listener about the music change with the
 * client's current music.
 */
package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.data.Music

class MusicChangeNotifier(val index: Int, val playerActivity: PlayerActivity, val music: Music) : Runnable {
    override fun run() {
        val playerClient = playerActivity.playerClient ?: return
        for (l in playerActivity.listeners) {
            l.onMusicChange(music, index, playerClient.getCurrentMusic())
        }
    }
}
