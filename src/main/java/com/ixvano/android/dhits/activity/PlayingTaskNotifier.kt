/*
 * Runnable that hands the captured playing task to every listener of the player activity.
 */
package com.ixvano.android.dhits.activity

import com.ixvano.android.dhits.data.PlayingTask

class PlayingTaskNotifier(val playerActivity: PlayerActivity, val task: PlayingTask, isTrial: Boolean) : Runnable {
    override fun run() {
        for (l in playerActivity.listeners) {
            l.onPlayingTask(task)
        }
    }
}
