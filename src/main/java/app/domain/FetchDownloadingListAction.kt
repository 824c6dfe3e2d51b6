/*
 * Builds the list of rights rows that are in progress. It walks the rights query cursor, keeps
 * rows whose rights_status is "1", and looks up each kept row's download status in the shared
 * DownloadStatusStore by its id. The cursor is closed in the finally block, including on the early
 * return.
 */
package app.domain

import android.database.Cursor
import android.text.TextUtils
import app.database.CloudRightsTable
import app.download.DownloadStatusStore
import app.state.NetworkStateChecker
import app.util.NetworkUtils
import com.ixvano.android.dhits.data.repository.CommonRepository
import com.ixvano.android.dhits.download.DownloadInfo

class FetchDownloadingListAction internal constructor(
    private val cloudRightsUseCase: CloudRightsUseCase,
    private val downloadStatusMap: DownloadStatusStore,
) {
    operator fun invoke(): ArrayList<DownloadInfo> {
        val rightsStore = cloudRightsUseCase.rightsStore
        val statusMap = downloadStatusMap
        val downloadingList = ArrayList<DownloadInfo>()

        var rights: Cursor? = null
        try {
            CloudRightsTable()
            rights = CloudRightsTable.buildRightsQuery(rightsStore.database, null)

            // A null or already closed cursor yields an empty list.
            if (rights == null || rights.isClosed) {
                return downloadingList
            }

            if (rights.count > 0) {
                val _idIdx = rights.getColumnIndexOrThrow("cloud_rights__id")
                val rsIdx = rights.getColumnIndexOrThrow("cloud_rights_rights_status")

                while (rights.moveToNext()) {
                    val rightsId = rights.getInt(_idIdx)
                    val rs = rights.getString(rsIdx)
                    if (TextUtils.equals("1", rs)) {
                        val id = rightsId.toString() ?: "0"
                        val dsCode = statusMap.getOrCreateStatus(id).status
                        // The stored status code is mapped to an ordinal, and only ordinals 2 and
                        // 3 are collected. For example, a row with rights_status "1" and ordinal 2
                        // is added, while ordinal 1 is skipped.
                        val ds = NetworkStateChecker.ordinalOf(dsCode)
                        if (ds == 2 || ds == 3) {
                            downloadingList.add(DownloadInfo(rights, true))
                        }
                    }
                }
            }
        } finally {
            NetworkUtils.closeCursor(rights, CommonRepository.TAG)
        }

        return downloadingList
    }
}
