/*
 * Loads the cloud-rights list off the main thread and posts it to items. It then seeds the status
 * store with one download status per cloud right, keyed by the right's id as a string.
 */
package app.viewmodel

import app.download.DownloadStatusStore
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsDeleteViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudRightsListJob(
    private val viewModel: CloudRightsDeleteViewModel
) {
    suspend fun execute() {
        val live = viewModel.items
        val list = withContext(Dispatchers.IO) {
            viewModel.cloudRightsUseCase.getCloudRightsList()
        }
        live.postValue(list)
        for (item in list) {
            // Rows without a cloud_right entry add no status.
            val cloud = item["cloud_right"] as CloudRight?
            if (cloud != null) {
                val id = cloud.id
                // Maps downloadStatus 1, 2 and 3 to statuses 4, 3 and 2; any other value, such as
                // 0, falls back to 6.
                val status = when (cloud.downloadStatus) {
                    1 -> DownloadStatusStore.DownloadStatus(4)
                    2 -> DownloadStatusStore.DownloadStatus(3)
                    3 -> DownloadStatusStore.DownloadStatus(2)
                    else -> DownloadStatusStore.DownloadStatus(6)
                }
                viewModel.statusStore.mDownloadStatusMap[id.toString()] = status
            }
        }
    }
}
