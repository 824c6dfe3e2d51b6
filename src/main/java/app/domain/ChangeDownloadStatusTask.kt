/*
 * Writes one download status to the cloud-rights table, using the content id as the rights id and
 * the database of the use case's rights store.
 */
package app.domain

import app.database.CloudRightsTable

class ChangeDownloadStatusTask(
    private val useCase: CloudRightsUseCase,
    private val contentId: Long,
    private val downloadStatus: Int,
) {
    suspend fun run() {
        CloudRightsTable().updateDownloadStatusById(
            downloadStatus = downloadStatus,
            rightsId = contentId,
            dataBase = useCase.rightsStore.database
        )
    }
}
