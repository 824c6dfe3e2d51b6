/*
 * Reports whether any cloud_rights row has download_status=3, counting those rows with COUNT(*)
 * and always closing the cursor in finally.
 */
package app.domain

import android.database.Cursor
import app.util.CursorUtils

/**
 * ダウンロード済みのトラックがあるかチェックするコルーチン
 */
class ExistsDownloadedCoroutine(val useCase: CloudRightsUseCase) {

    suspend operator fun invoke(): Boolean {
        val dataBase = useCase.rightsStore.database
        var cursor: Cursor? = null
        // Starts true, so an empty cursor still reports rows as present; only a count of 0 or
        // below flips it.
        var exists = true
        try {
            cursor = dataBase.queryTable("cloud_rights", arrayOf("COUNT(*)"), "download_status=3", null, null, null)
            // 件数が0件の場合のみ存在しないとみなす
            if (cursor.moveToFirst() && cursor.getInt(0) <= 0) {
                exists = false
            }
        } finally {
            CursorUtils.close(cursor, "e")
        }
        return exists
    }
}
