/*
 * Reads one cloud rights row by id from the rights store's database and turns it into a
 * DownloadInfo. Returns null when the id is null or no row matches.
 */
package app.domain

import android.database.Cursor
import app.util.NetworkUtils
import com.ixvano.android.dhits.data.repository.CommonRepository
import com.ixvano.android.dhits.download.DownloadInfo

class CloudRightsCursorLoader(
    private val useCase: CloudRightsUseCase,
    private val rightsId: String?,
) {
    suspend operator fun invoke(): DownloadInfo? {
        val db = useCase.rightsStore.database
        var cursor: Cursor? = null

        var info: DownloadInfo? = null

        try {
            // Without an id nothing is queried and null is returned
            if (rightsId != null) {
                cursor = db.queryTable("cloud_rights", null, "_id=?", arrayOf(rightsId), null, null)

                if (cursor.moveToFirst()) {
                    // Only the first matching row is used.
                    info = DownloadInfo(cursor, false)
                }
            }
        } finally {
            // Runs even when the query throws, so an opened cursor is closed; the cursor is still
            // null here when no query ran.
            NetworkUtils.closeCursor(cursor, CommonRepository.TAG)
        }

        return info
    }
}
