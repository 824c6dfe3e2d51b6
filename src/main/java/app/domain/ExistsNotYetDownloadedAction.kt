/*
 * Reports whether the current user has any cloud_rights row whose download_status is not 3, by
 * running a COUNT query on the rights store's database and closing the cursor in the finally
 * block.
 */
package app.domain

import android.database.Cursor
import app.database.Table
import app.database.CloudRightsTable
import app.util.NetworkUtils

class ExistsNotYetDownloadedAction internal constructor(
    private val cloudRightsUseCase: CloudRightsUseCase,
) {
    operator fun invoke(): Boolean {
        val rightsStore = cloudRightsUseCase.rightsStore
        CloudRightsTable()
        val sqlDb = rightsStore.database
        var cursor: Cursor? = null
        return try {
            cursor = sqlDb.queryTable(
                "cloud_rights",
                arrayOf("COUNT(*)"),
                "download_status != ? AND user_id = ?",
                arrayOf(
                    "3",
                    Table.getUserId(sqlDb.context).toString(),
                ),
                null,
                null
            )
            // If the count query returns no row at all, the result is true, the same as a non-zero
            // count.
            if (cursor.moveToFirst()) {
                cursor.getInt(0) > 0
            } else {
                true
            }
        } finally {
            NetworkUtils.closeCursor(cursor, "e")
        }
    }
}
