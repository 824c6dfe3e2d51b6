/*
 * Handles the server reply to adding a video program to favorites, with the same flow as the
 * audio-program callbacks but backed by the video table. Transport errors and statuses other than
 * 1 or 101 report false with a failure toast. For those statuses the JSON "result" must be 0. On
 * success, a present "programVideoList" replaces the stored favorite videos, and the player
 * manager is then asked to seek to the program id.
 */
package app.fragment

import app.fragment.BaseFragment.FavoriteCallback
import android.content.Context
import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.R
import app.database.FavoriteVideoProgramTable
import app.database.MusicDatabase
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class FavoriteOnVideoCallback(
    private val outline: BaseFragment,
    private val context: Context,
    private val callback: FavoriteCallback, private val programId: Long
) : ApiResponseCallback() {
    /**
     * A network failure shows the failure toast, reports false, and then shows the fragment's
     * error dialog for the status.
     */
    override fun onError(call: Call?, e: IOException?, status: Int) {
        val message: String = context.getString(R.string.toast_favorite_on_fail)
        outline.showToastMessage(message)
        callback.onResult(false)
        outline.showErrorDialog(status, null)
    }

    override fun onSuccess(call: Call?, response: Response?, status: Int) {
        when (status) {
            1, 101 -> try {
                response?.body?.let {
                    it.string()?.let { body ->
                        val json = JSONObject(body)
                        // A nonzero result, such as {"result": 1}, reports false and hands the
                        // JSON to the fragment before returning, so no toast or database write
                        // happens.
                        if (json.getInt("result") != 0) {
                            callback.onResult(false)
                            outline.handleResultJson(json)
                            return
                        }
                        outline.showToastMessage(context.getString(R.string.toast_favorite_on))
                        callback.onResult(true)
                        // This block is skipped when the key is missing or JSON null, which keeps
                        // the existing video favorites.
                        if (!json.isNull("programVideoList")) {
                            val dataBase = MusicDatabase.getInstance(context)
                            val table = FavoriteVideoProgramTable()
                            table.deleteFavoriteVideoProgram(dataBase)
                            table.saveFavoriteVideoProgram(dataBase, json)
                        }
                        val player = outline.playerManager
                        player?.seekTo(programId)
                        return
                    }
                }
                throw Exception()
            } catch (e: JSONException) {
                // A malformed response counts as a failed registration
                outline.showToastMessage(context.getString(R.string.toast_favorite_on_fail))
                callback.onResult(false)
            }

            else -> {
                outline.showToastMessage(context.getString(R.string.toast_favorite_on_fail))
                callback.onResult(false)
            }
        }
    }
}
