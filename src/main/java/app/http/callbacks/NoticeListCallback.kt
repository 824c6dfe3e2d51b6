package app.http.callbacks

import app.database.MaintenanceTable
import app.database.MusicDatabase
import app.db.NoticeSync
import com.ixvano.android.dhits.data.Maintenance
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Answer of menu_information_list: the notices (noticeList) are synced into the notice table and
 * the maintenance items (maintenanceList) saved, both read on the first sync; then the outcome
 * goes on to listener, whose response body has been read already.
 */
class NoticeListCallback(
    private val listener: ApiResponseCallback?,
    private val client: ApiClient,
) : ApiResponseCallback() {

    override fun onError(call: Call?, e: IOException?, type: Int) {
        listener?.onError(call, e, type)
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, type: Int) {
        if (type == 1 || type == 101) {
            try {
                val body = response?.body?.string()
                if (body != null) {
                    val json = JSONObject(body)
                    if (json.optInt("result", -1) == 0) {
                        val db = MusicDatabase.getInstance(client.context)
                        NoticeSync().syncNotices(db, json.optJSONArray("noticeList"))
                        val maintenanceList = json.optJSONArray("maintenanceList")
                        if (maintenanceList != null) {
                            val now = System.currentTimeMillis()
                            val stored = db.countRows("maintenance", null)
                            for (i in 0 until maintenanceList.length()) {
                                MaintenanceTable.save(db, Maintenance(maintenanceList.getJSONObject(i)), now, stored)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // A broken answer leaves the stored notices as they are.
            }
        }
        listener?.onSuccess(call, response, type)
    }
}
