/*
 * Handles the HTTP answer for AlbumDetailFragment. A network failure, or a failure to read or
 * parse the answer for tag 1 or 101, shows the error dialog with that tag. A nonzero result code
 * goes to showServerError. Result 0 starts AlbumLoadTask and BuildMusicListTask on the same JSON.
 * Answers with any other tag are ignored.
 */
package app.ui

import app.http.callbacks.ApiResponseCallback
import app.util.Logger
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ResultCallback(val fragment: AlbumDetailFragment) : ApiResponseCallback() {

    override fun onError(call: Call?, e: IOException?, tag: Int) {
        fragment.showErrorDialog(tag, null)
    }

    override fun onSuccess(call: Call?, response: Response?, tag: Int) {
        if (tag == 1 || tag == 101) {
            var json: JSONObject? = null
            try {
                val body: ResponseBody? = response?.body
                if (body == null) {
                    throw Exception()
                } else {
                    json = JSONObject(body.string())
                }
                // A missing "result" key makes getInt throw, which ends in the error dialog below.
                val status: Int = json.getInt("result")
                if (status != 0) {
                    fragment.showServerError(status, null)
                } else {
                    // Both tasks get the same parsed object.
                    AlbumLoadTask(fragment, json).execute()
                    BuildMusicListTask(fragment, json).execute()
                }
            } catch (e: Exception) {
                val logLevel: Int = Logger.logLevel
                fragment.showErrorDialog(tag, null)
            }
        }
    }
}
