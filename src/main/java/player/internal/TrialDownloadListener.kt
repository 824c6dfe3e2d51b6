/*
 * Receives one-time download events for the trial player. On completion it stops whatever the
 * player holds, loads the downloaded URL and prepares it, then opens an audio-effect session and
 * broadcasts progress. Unlike the main listener, it checks no play job and requests no read-ahead.
 * A cancellation, a download error or any exception during completion ends trial playback. All
 * except a cancellation show an error toast first.
 */
package player.internal

import android.content.Intent
import android.media.audiofx.AudioEffect
import android.net.Uri
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.download.StopRequestException
import com.ixvano.android.dhits.service.TrialPlayerService
import app.download.OnetimeProcess

/**
 * ダウンロードの状態を受信するモジュール。
 */
internal class TrialDownloadListener(private val service: TrialPlayerService) : OnetimeProcess.Listener {

    override fun onPrepared(music: Music) {
        // ignore.
    }

    override fun onComplete(music: Music, resourceUrl: String) {
        try {
            // A missing task or player ends the call quietly, without stopping playback.
            val task = service.currentTask ?: return
            val player = service.mediaPlayer ?: return
            // The current source is paused and stopped before the new one is set.
            player.pause()
            player.player.stop()

            // データソース指定
            player.setSource(Uri.parse(resourceUrl), music.trackId.toString(), music.createMediaMetaData())

            task.playType = 2
            player.prepare()

            val audioEffect = Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
            audioEffect.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.audioSessionId)
            audioEffect.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.packageName)
            service.sendBroadcast(audioEffect)

            service.broadcastProgress(music, task.playStatus, task.programInfo.id)
        } catch (ex: Exception) {
            service.showToast(service.getString(R.string.toast_play_error))
            service.stopPlayback()
        }
    }

    override fun onCancelled(music: Music) {
        // Cancellation stops playback without a toast, unlike onError.
        service.stopPlayback()
    }

    override fun onError(music: Music, e: StopRequestException) {
        service.showToast(service.getString(R.string.toast_play_error))
        service.stopPlayback()
    }
}
