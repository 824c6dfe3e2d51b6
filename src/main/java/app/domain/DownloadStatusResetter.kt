/*
 * Finds the current user's cloud rights rows whose download status is 1 or 2 and collects their
 * ids. It then sets download status, music id and cloud resource id to 0 on every row matching
 * that filter. The ids must be read first, because after the update the same filter matches
 * nothing. They are returned in the query's sort order.
 */
package app.domain

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.database.CloudRightsTable
import app.database.Table
import app.util.NetworkUtils

class DownloadStatusResetter(private val useCase: CloudRightsUseCase) {
    suspend operator fun invoke(): ArrayList<Int> {
        val db = useCase.rightsStore.database
        val table = CloudRightsTable()
        val context: Context = db.context
        val downloadingTrackIds = ArrayList<Int>()
        var cursor: Cursor? = null
        try {
            cursor = db.queryTable(
                "cloud_rights",
                arrayOf("_id"),
                "(download_status = ?  OR download_status = ?) AND user_id = ?",
                arrayOf(
                    "1",
                    "2",
                    Table.getUserId(context).toString()
                ),
                null,
                "rights_occurs_date DESC,album_id ASC,track_number ASC"
            )
            // Nothing to reset when no track is in those states
            if (cursor.getCount() <= 0) {
                // Returns an empty list and skips the update, so nothing is written.
                return downloadingTrackIds
            }
            // The count check above guarantees a first row, so the do-while reads at least one id.
            cursor.moveToFirst()
            do {
                val index = cursor.getColumnIndexOrThrow("_id")
                downloadingTrackIds.add(cursor.getInt(index))
            } while (cursor.moveToNext())
        } finally {
            NetworkUtils.closeCursor(cursor, "e")
        }
        val statusRights = ContentValues()
        statusRights.put("download_status", 0)
        statusRights.put("music_id", 0)
        statusRights.put("cloud_resource_id", 0)
        // Uses the same filter as the query, so the rows whose ids were collected are the ones
        // reset.
        db.updateRows(
            "cloud_rights",
            statusRights,
            "(download_status = ?  or download_status = ?) AND user_id = ?",
            *arrayOf(
                "1",
                "2",
                Table.getUserId(context).toString()
            )
        )
        return downloadingTrackIds
    }
}
