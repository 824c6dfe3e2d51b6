/*
 * Ties the trial client's connection to the mini player: connecting refreshes the UI and registers
 * the playback listener, and disconnecting unregisters it and slides the player away.
 */
package com.ixvano.android.dhits.fragment.common

import player.TrialPlayerClient

class MiniPlayerTrialCallback(
    private val fragment: MiniPlayerTrialFragment,
    private val isVisible: Boolean
) : TrialPlayerClient.ConnectionListener {

    override fun onConnected() {
        fragment.refreshUi(isVisible)

        fragment.trialPlayer?.apply {
            // pendingTasks records the listener so a repeated onConnected does not register it
            // twice.
            if (!pendingTasks.contains(fragment.playbackListener)) {
                pendingTasks.add(fragment.playbackListener)
                playerService?.registerCallback(fragment.playbackListener, true)
            }
        }
    }

    override fun onDisconnected() {
        fragment.trialPlayer?.apply{
            if (pendingTasks.remove(fragment.playbackListener)) {
                playerService?.unregisterCallback(fragment.playbackListener)
            }
        }

        fragment.animateHide()
    }
}
