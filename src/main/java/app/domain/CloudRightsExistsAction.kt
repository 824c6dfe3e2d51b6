/*
 * Reports whether any cloud_rights row belongs to the current user by running a COUNT(*) query
 * filtered on user_id, then closing the cursor in the finally block.
 */
package app.domain

import android.database.Cursor
import app.database.CloudRightsTable
import app.database.Table
import app.util.NetworkUtils

class CloudRightsExistsAction(
    private val repository: CloudRightsUseCase
) {
    suspend operator fun invoke(): Boolean {
        CloudRightsTable()
        val dataBase = repository.rightsStore.database
        var cursor: Cursor? = null
        try {
            cursor = dataBase.queryTable(
                "cloud_rights", arrayOf("COUNT(*)"), "user_id=?",
                arrayOf(Table.getUserId(dataBase.context).toString()),
                null, null
            )
            // A cursor with no first row yields false, just as a zero count does.
            return if (cursor.moveToFirst()) cursor.getInt(0) > 0
            else
                false
        } finally {
            NetworkUtils.closeQuietly(cursor, "e")
        }
    }
}
