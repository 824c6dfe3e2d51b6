/*
 * Cancels all downloads in the service's download manager when playback stops. It does nothing
 * when the manager is absent.
 */
package player.internal

import com.ixvano.android.dhits.service.PlayerService

/**
 *  停止時にダウンロードをクリアします。
 */
class StopCoroutine(private val service: PlayerService) {

    fun run() {
        if (service.downloadManager != null) {
            service.downloadManager?.cancelAll()
        }
    }
}
