/*
 * Starts trial playback by running a one-time download of the given music. A TrialDownloadListener
 * bound to the same service handles the download's completion, cancellation and error events.
 */
package player.internal

import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.service.TrialPlayerService
import app.download.OnetimeProcess

/**
 * トライアル再生を始動。
 *
 * @see    OnetimeProcess.execute
 */
class TrialPlayCoroutine(
    private val service: TrialPlayerService,
    private val music: Music,
) {
    suspend fun run() {
        OnetimeProcess(service.applicationContext, music, TrialDownloadListener(service))
        .execute()
    }
}
