/*
 * Reports whether the current user has any track_id stored in more than one cloud_rights row,
 * using a grouped raw query.
 */
package app.domain

import android.database.Cursor
import app.database.CloudRightsTable
import app.database.Table
import app.util.CursorUtils

/**
 * 重複したtrack_idがあるかチェックするコルーチン
 */
class ExistsDuplicatedTrackIdCoroutine(val useCase: CloudRightsUseCase) {
    suspend operator fun invoke(): Boolean {
        CloudRightsTable()
        val dataBase = useCase.rightsStore.database
        var cursor: Cursor? = null
        return try {
            cursor = dataBase.rawQuery(
                "SELECT COUNT(track_id) FROM cloud_rights WHERE user_id = ? GROUP BY track_id HAVING COUNT(track_id) > 1",
                *arrayOf(Table.getUserId(dataBase.context).toString())
            )
            // HAVING keeps one row per repeated track_id, so any row means a duplicate; for
            // example, track ids 5, 5 and 7 give one row.
            cursor.count > 0
        } finally {
            CursorUtils.close(cursor, "e")
        }
    }
}
