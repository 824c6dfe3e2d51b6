/*
 * Runs one player command named by the incoming URI, then closes itself. After the caller check,
 * the host must be player_controller and the path, with its slashes removed, selects a runnable
 * from a fixed command map. show_lyrics opens LaunchActivity instead, while every other known
 * command runs against the shared PlayerClient. If the command found no controller connected
 * beforehand, the client's controller is released shortly afterwards.
 */
package com.ixvano.android.dhits.shared

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.media3.session.MediaController
import com.ixvano.android.dhits.activity.LaunchActivity
import dagger.hilt.android.AndroidEntryPoint
import java.security.InvalidParameterException
import player.PlayerClient
import app.util.UnpauseOrRepeatAllRunnable
import app.util.VolumeUpOrShuffleOffRunnable
import app.util.VolumeDownOrShuffleOnRunnable
import util.PauseOrRestartRunnable
import app.util.CallerVerifier
import app.util.Logger
import util.ShowLyricsRunnable

/**
 * プレイヤーコントローラ用アクティビティ
 */
@AndroidEntryPoint
@StabilityInferred(parameters = 0)
class PlayerController: Hilt_PlayerController() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = "DhitsPlayerController"

        // This runs before the URI is read, so whatever verify enforces applies to every request,
        // known or not.
        CallerVerifier.instance.verify(context = this)
        Logger.d(TAG = tag, message = "requestAPI DhitsPlayerController callingPackage $callingPackage")

        // リクエストIDを取得
        val data: Uri? = intent.data
        val host: String? = data?.host
        // Removing every slash turns "/next" into "next"; a nested path such as "/a/b" becomes
        // "ab" and matches no command.
        val path: String? = data?.path?.replace("/", "")

        // A missing URI, a different host or a missing path throws out of onCreate, so no command
        // runs and finish is not reached.
        if (null == data || host != "player_controller" || null == path) throw InvalidParameterException()

        val playerClient = PlayerClient.getInstance(context = this.applicationContext)

        // 一旦全パターンのリクエストに対してそのまま処理を実行させる
        val commands = mapOf(
            "unpause" to UnpauseOrRepeatAllRunnable(playerClient, 0),
            "pause" to PauseOrRestartRunnable(playerClient, 0),
            "previous" to Runnable { playerClient.rewind() },
            "next" to Runnable { playerClient.skip() },
            "repeat_off" to Runnable { playerClient.setRepeatType(0) },
            "repeat_all" to UnpauseOrRepeatAllRunnable(playerClient, 1),
            "repeat_once" to Runnable { playerClient.setRepeatType(2) },
            "shuffle_off" to VolumeUpOrShuffleOffRunnable(playerClient, 1),
            "shuffle_on" to VolumeDownOrShuffleOnRunnable(playerClient, 1),
            "restart" to PauseOrRestartRunnable(playerClient, 1),
            "show_lyrics" to ShowLyricsRunnable(),
            "volume_up" to VolumeUpOrShuffleOffRunnable(playerClient, 0),
            "volume_down" to VolumeDownOrShuffleOnRunnable(playerClient, 0)
        )

        // An unknown path gives null, so nothing runs and no result is set, but the activity still
        // finishes.
        val runnable = if (commands.containsKey(path)) {
            commands[path]

        } else {
            null
        }

        Logger.d(TAG = tag, message = "requestAPI DhitsPlayerController path $path")
        if (null != runnable) {
            // For show_lyrics the map entry only marks the path as known; its runnable is not
            // called here, and LaunchActivity is started in a new task with the show_lyrics extra
            // instead.
            if ("show_lyrics" == path) {
                // 歌詞画面の表示
                Intent(this, LaunchActivity::class.java).apply {
                    putExtra("show_lyrics", true)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }.run {
                    startActivity(this)
                }

            } else {
                // connected is read before the command runs; only if there was no controller then
                // is it released 1200 ms later, and a controller that already existed is left in
                // place.
                val connected = playerClient.controller != null
                runnable.run()
                Handler(Looper.getMainLooper()).postDelayed({ if (!connected) releaseController(playerClient) }, 1200)
            }
            // RESULT_OK is set only for a path found in the map.
            setResult(RESULT_OK)
        }
        finish()
    }

    /** Lets go of the media controller a command connected, so the service is not held bound by it. */
    private fun releaseController(client: PlayerClient) {
        // releaseFuture releases the controller the future yields, or cancels the pending
        // connection; the fields are cleared afterwards so the next check of controller sees null.
        client.controllerFuture?.let { MediaController.releaseFuture(it) }
        client.controllerFuture = null
        client.controller = null
    }
}
