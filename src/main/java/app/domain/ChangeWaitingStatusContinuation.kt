/*
 * Moves the current user's cloud_rights rows from download_status 0 to 1 with a single update when
 * invoked.
 */
package app.domain

import android.content.ContentValues
import app.database.CloudRightsTable
import app.database.Table

class ChangeWaitingStatusContinuation(val owner: CloudRightsUseCase) {
    suspend operator fun invoke() {
        val cloudRightRepository = owner.rightsStore
        // The table instance is created but not used further.
        CloudRightsTable()
        val database = cloudRightRepository.database
        val contentValues = ContentValues()
        contentValues.put("download_status", 1)
        // Both selection arguments are passed as strings, so the user id is converted; other
        // users' rows stay untouched.
        database.updateRows(
            "cloud_rights",
            contentValues,
            "download_status = ? AND user_id = ?",
            "0",
            Table.getUserId(database.context).toString()
        )
    }
}
