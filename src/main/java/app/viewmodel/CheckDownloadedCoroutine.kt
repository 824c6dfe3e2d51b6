/*
 * Records downloaded items from the given JSON, then signals a reload and rebuilds the rights list
 * from the database.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel
import org.json.JSONObject

suspend fun checkDownloadedCoroutine(model: CloudRightsViewModel, json: JSONObject) {
    model.cloudRightsUseCase.checkDownloaded(json)
    model.reloadEventLive.postValue(Unit)
    model.fetchCloudRightsListFromDb()
}
