/*
 * Picks where the cloud rights list comes from. It uses the API when nothing is stored locally or
 * when stored track ids are duplicated, and otherwise reads the local database.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel

suspend fun fetchCloudRightsListCoroutine(model: CloudRightsViewModel) {
    val exists = model.cloudRightsUseCase.existsCloudRights()
    if (!exists) {
        model.fetchCloudRightsListFromApi()
    } else {
        val isDuplicate = model.cloudRightsUseCase.existsDuplicatedTrackId()
        if (isDuplicate) {
            model.fetchCloudRightsListFromApi()
        } else {
            model.fetchCloudRightsListFromDb()
        }
    }
}
