/*
 * Stops playback through the service with the fixed arguments 1 and false plus the caller's
 * forceStop flag. NetworkCheckCallback launches it on the main dispatcher.
 */
package player.internal

import com.ixvano.android.dhits.service.PlayerService

/**
 * メインスレッドで再生を停止します。
 */
class StopOnMainThreadCoroutine(
    private val service: PlayerService,
    private val forceStop: Boolean
) {

    fun run() {
        service.stopPlayback(1, forceStop, false)
    }
}
