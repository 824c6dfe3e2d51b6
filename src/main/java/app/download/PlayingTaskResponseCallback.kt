/*
 * Handles responses to playing-task requests with request code 1 or 101. On result 0 it replaces
 * the stored favorite programs when "programList" is present, builds a PlayingTask from the same
 * JSON and passes it to onSuccess; a non-zero result goes to onError. Any exception while parsing
 * ends in onError(-999), other request codes are ignored, and transport failures forward the
 * request code.
 */
package app.download

import app.database.FavoriteProgramTable
import app.database.MusicDatabase
import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.data.PlayingTask
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class PlayingTaskResponseCallback(
    val mPlayingTaskCallback:
        DownloadLauncher.PlayingTaskCallback?,
    val launcher: DownloadLauncher
): ApiResponseCallback() {

    override fun onError(
        call: Call?,
        e: IOException?,
        reqCode: Int
    ) {
        mPlayingTaskCallback?.onError(reqCode)
    }

    @Throws(IOException::class)
    override fun onSuccess(
        call: Call?,
        response: Response?,
        reqCode: Int
    ) {
        // Successful responses with any other request code produce no callback.
        if (reqCode == 1 || reqCode == 101) {
            try {
                val sBody: String = response?.body!!.string()
                val json = JSONObject(sBody)
                val result = json.getInt("result")
                if (0 != result) {
                    mPlayingTaskCallback?.onError(result)
                } else {
                    if (!json.isNull("programList")) {
                        val musicDatabase: MusicDatabase = MusicDatabase.getInstance(launcher.context!!)
                        val tb = FavoriteProgramTable()
                        // Deleting before saving makes the new list replace the stored one instead
                        // of merging with it.
                        tb.deleteFavoriteProgram(musicDatabase)
                        tb.saveFavoriteProgram(musicDatabase, json)
                    }
                    // 再生タスクを作成する
                    val task = PlayingTask(launcher.context!!, MusicDatabase.getInstance(launcher.context!!), json)
                    mPlayingTaskCallback?.onSuccess(task)
                }
                // Returning here skips the -999 fallback, which is reached only when the block
                // throws.
                return
            } catch (e: Exception) {
            }
            val downloadLauncher = DownloadLauncher.instance

            mPlayingTaskCallback?.onError(-999)
        }
    }
}
