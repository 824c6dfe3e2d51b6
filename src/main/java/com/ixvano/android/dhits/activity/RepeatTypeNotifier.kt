/*
 * Stores the repeat type on the activity's playing task, then notifies each listener; does nothing
 * without a task.
 */
package com.ixvano.android.dhits.activity

class RepeatTypeNotifier(val playerActivity: PlayerActivity, val repeatType: Int, val postTask: Boolean) : Runnable {
    override fun run() {
        val task = playerActivity.playingTask ?: return
        task.repeatType = repeatType
        for (l in playerActivity.listeners) {
            l.onRepeatType(repeatType, postTask, task.isTrial)
        }
    }
}
