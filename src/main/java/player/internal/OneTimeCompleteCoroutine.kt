/*
 * Cancels every download in the service's download manager once a one-time playback source is
 * ready. It does nothing when there is no manager.
 */
package player.internal

import com.ixvano.android.dhits.service.PlayerService

/**
 * ワンタイム再生の成功時にダウンロードをクリアします。
 *
 * @see  PlayerDownloadListener.onComplete
 */
class OneTimeCompleteCoroutine(private val service: PlayerService) {
    fun run() {
        if (service.downloadManager != null) {
            service.downloadManager?.cancelAll()
        }
    }
}
