/*
 * Handles the result of a sync request. When the response code is 1 or 101 and the body's result
 * is 0, the list is applied to the database through MyHitsSync. In every outcome, whether error,
 * success or exception, the service is asked to enqueue another sync.
 */
package app.db

import app.database.MusicDatabase
import app.util.AppPreferences
import com.ixvano.android.dhits.library.SyncService
import app.http.callbacks.ApiResponseCallback
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class SyncCallback(val service: SyncService, val database: MusicDatabase) : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, code: Int) {
        SyncService.Companion.enqueueSync(service)
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, code: Int) {
        try {
            // Only codes 1 and 101 have their body read. The body is consumed once as a string,
            // and a missing body throws and is caught below.
            if (1 == code || 101 == code) {
                val json: JSONObject = JSONObject(response!!.body!!.string())

                if (0 == json.getInt("result")) {
                    applyMyHitsList(json)
                }

                SyncService.Companion.enqueueSync(service)
            } else {
                SyncService.Companion.enqueueSync(service)
            }
        } catch (e: Exception) {
            SyncService.Companion.enqueueSync(service)
        }
    }

    @Throws(Exception::class)
    private fun applyMyHitsList(responseJson: JSONObject) {
        // A new MyHitsSync is built for each response, so its startTime dates the rows written
        // from this response.
        val loginUserId: Int =
            AppPreferences.getLoginUserId(service.getApplicationContext())
        val myHits: MyHitsSync = MyHitsSync(service.getApplicationContext())
        myHits.applyMyHitsList(loginUserId, database, responseJson)
    }
}
