package app.viewmodel2

import app.domain.CloudRightsExistsAction
import app.domain.ExistsDuplicatedTrackIdCoroutine
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchCloudRightsListCoroutine(model: CloudRightsViewModel) {
    val exists = withContext(Dispatchers.IO, CloudRightsExistsAction(model.cloudRightsUseCase))
    // Falls back to the API when nothing is stored or stored rows share a track id.
    if (!exists) {
        model.fetchCloudRightsListFromApi()
    } else {
        val isDuplicate = withContext(Dispatchers.IO, ExistsDuplicatedTrackIdCoroutine(model.cloudRightsUseCase))
        if (isDuplicate) {
            model.fetchCloudRightsListFromApi()
        } else {
            model.fetchCloudRightsListFromDb()
        }
    }
}
