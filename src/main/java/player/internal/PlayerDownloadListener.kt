/*
 * Receives one-time download events for the main player service. On completion it points the
 * player at the downloaded URL and prepares it. It then opens an audio-effect session, sets status
 * 101, announces the start and asks for read-ahead. Any exception shows an error toast and skips
 * ahead. Cancellation and download errors are handled the same way: the music is flagged for
 * download play, registered as waiting, and read-ahead is requested.
 */
package player.internal

import android.content.Intent
import android.media.audiofx.AudioEffect
import android.net.Uri
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.download.StopRequestException
import com.ixvano.android.dhits.service.PlayerService
import app.download.OnetimeProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ダウンロードの状態を受信するモジュール。
 */
internal class PlayerDownloadListener(
    private val service: PlayerService
) : OnetimeProcess.Listener {

    override fun onPrepared(music: Music) {
        // ignore.
    }

    override fun onComplete(
        music: Music,
        resourceUrl: String
    ) {
        // Nothing is played when the task or player is gone, or when the preparing job was
        // cancelled because a newer track replaced it.
        val task = service.playingTask ?: return
        val player = service.musicPlayer ?: return
        val playLast = service.playJob
        if (playLast?.isActive != true) {
            return
        }

        try {
            // 非同期でダウンロードをクリア
            service.launch(Dispatchers.IO) { OneTimeCompleteCoroutine(service).run() }

            // データソース指定
            player.setSource(Uri.parse(resourceUrl), music.trackId.toString(), music.createMediaMetaData())

            task.playType = 2
            player.prepare()

            // The standard audio-effect broadcast carries this player's session id and package
            // name, so effect controllers can attach to the session.
            val audioEffect = Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION)
            audioEffect.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.audioSessionId)
            audioEffect.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.packageName)
            service.sendBroadcast(audioEffect)

            // ステータス変更
            service.setPlayStatus(101)

            service.notifyPlayStart(task.currentMusic, task.playStatus, task.programInfo.id)
            // 先読み要求
            service.requestReadAhead()
        } catch (e: Exception) {
            // Recovers the same way as a failed download: a toast, the next item, and an
            // error-skip count.
            service.showToast(R.string.toast_play_error)
            service.next()
            service.countErrorSkip()
        }
    }

    override fun onCancelled(music: Music) {
        // The track is not skipped. It stays marked as waiting for a download, exactly as in
        // onError below.
        music.setDownloadPlay(true)
        service.setDownloadWait(music.trackId)
        service.requestReadAhead()
    }

    override fun onError(
        music: Music,
        e: StopRequestException
    ) {
        music.setDownloadPlay(true)
        service.setDownloadWait(music.trackId)
        service.requestReadAhead()
    }
}
