/*
 * Background work that uploads queued rows of the send_items table to the polling_push endpoint in
 * batches. It reads the oldest rows that have a polling id, up to a batch size kept in
 * preferences, and turns each into an entry of an itemList payload. The payload is posted
 * synchronously, and rows whose polling ids the server lists back are deleted. The work then ends
 * as retry if the post failed or type 1 rows are still queued, otherwise as success.
 */
package com.ixvano.android.dhits.common.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.database.MusicDatabase
import app.database.SendItemTable
import app.http.callbacks.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.AppPreferences
import app.util.DomainUrls

class PlaybackHistoryPollingWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val context = applicationContext
        val db = MusicDatabase.getInstance(context)
        val sendTable = SendItemTable()
        // The batch size comes from the polling_push_count preference and goes straight into the
        // LIMIT clause.
        val pushCount = AppPreferences.getInt(context, 10, "polling_push_count")

        val requestBody: JSONObject? = synchronized(sendTable) {
            val rows = db.queryRows(
                "SELECT * FROM send_items WHERE polling_id NOTNULL ORDER BY timestamp, _id LIMIT $pushCount"
            )
            // With no queued rows the block yields null, so nothing is posted and the work ends as
            // success.
            if (rows.isEmpty()) {
                null
            } else {
                val body = JSONObject()
                try {
                    val itemList = JSONArray()
                    body.put("itemList", itemList)
                    for (row in rows) {
                        if (row == null) continue
                        val type = row.getInt("type")
                        val playType = row.getInt("play_type")
                        val pi = JSONObject()
                        pi.put("pollingId", row.get("polling_id"))
                        pi.put("type", type)
                        var progId = row.getLong("program_id")
                        // Program id 99999998 is sent as 99999999; any other positive id passes
                        // unchanged.
                        if (progId == 99999998L) progId = 99999999L
                        // Without a positive program id, only type 3 rows with play type 0 still
                        // send a field, for example id 0, type 3, play type 0 sends programId -1.
                        if (progId > 0L) {
                            pi.put("programId", progId)
                        } else if (type == 3 && playType == 0) {
                            pi.put("programId", -1)
                        }
                        val progVidId = row.getLong("program_video_id")
                        // Video ids follow the same rule, but the -1 value is sent for type 3 rows
                        // with play type 1.
                        if (progVidId > 0L) {
                            pi.put("programVideoId", progVidId)
                        } else if (type == 3 && playType == 1) {
                            pi.put("programVideoId", -1)
                        }
                        val trackId = row.getLong("track_id")
                        // Track ids go out for every type except 3, and artist ids only for type
                        // 1.
                        if (type != 3 && trackId > 0L) pi.put("trackId", trackId)
                        val artistId = row.getLong("artist_id")
                        if (type == 1 && artistId > 0L) pi.put("artistId", artistId)
                        pi.put("timestamp", row.getLong("timestamp"))
                        // Only type 2 rows carry position and music_index.
                        if (type == 2) {
                            pi.put("position", row.getInt("position"))
                            pi.put("index", row.getInt("music_index"))
                        }
                        itemList.put(pi)
                    }
                } catch (e: JSONException) {
                    // Items written before the failure are still sent
                }
                body
            }
        }

        if (requestBody == null || requestBody.length() <= 0) {
            return@withContext Result.success()
        }

        val apiClient = ApiClient(context)
        val result = apiClient.postJsonSync(DomainUrls.apiUrl(context, "polling_push"), requestBody)

        // A failed post returns retry and leaves every row in place.
        if (!result.isSuccess) {
            return@withContext Result.retry()
        }

        // Remove successfully sent items from the database
        try {
            // A successful response without a body ends as success, with no rows deleted and no
            // count of remaining rows.
            val body = result.response?.body ?: return@withContext Result.success()
            val resObj = JSONObject(String(body.bytes(), Charsets.UTF_8))
            if (!resObj.isNull("pollingIdList")) {
                val idList = resObj.getJSONArray("pollingIdList")
                for (i in 0 until idList.length()) {
                    // Each confirmed entry is an object whose pollingId names the row to delete;
                    // empty or missing ids are skipped.
                    val pollingId = idList.getJSONObject(i).optString("pollingId")
                    if (!TextUtils.isEmpty(pollingId)) {
                        db.deleteRows("send_items", "polling_id = ?", pollingId)
                    }
                }
            }
        } catch (e: Exception) {
            // Items that were not confirmed stay in the table
        }

        // Retry while unsent items of type 1 remain
        val remaining = db.countRows(
            "send_items",
            "polling_id NOTNULL AND type = ?",
            "1"
        )
        // Queued rows of other types do not trigger a retry.
        if (remaining > 0) {
            Result.retry()
        } else {
            Result.success()
        }
    }
}
