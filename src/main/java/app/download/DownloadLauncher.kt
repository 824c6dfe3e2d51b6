/*
 * Starts DownloadService with the START_PLAYER_DOWNLOAD action and a "track_id" long extra, and
 * holds a nullable shared instance plus the PlayingTaskCallback interface used by
 * PlayingTaskResponseCallback.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.DownloadService

class DownloadLauncher(
    val context: Context
) {
    companion object {
        var instance: DownloadLauncher? = null
    }

    fun startPlayerDownload(track_id: Long) {
        val intent = Intent(context, DownloadService::class.java)
        // The bundle is built with the app's class loader so values put into it can be
        // unmarshalled with app classes.
        val classLoader = context.getClassLoader()
        val args = Bundle(classLoader)
        args.putLong("track_id", track_id)
        intent.putExtras(args)
        intent.setAction("com.ixvano.android.dhits.player.intent.action.START_PLAYER_DOWNLOAD")
        context.startService(intent)
    }

    /**
     * onError receives a server result code, the request code of a failed call, or -999.
     */
    interface PlayingTaskCallback {
        fun onSuccess(playingTask: PlayingTask)
        fun onError(result: Int)
    }
}
