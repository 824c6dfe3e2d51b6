package app.viewmodel2

import app.domain.DownloadStatusResetter
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearDownloadingCoroutine(model: CloudRightsViewModel) {
    val cloudRightsUseCase = model.cloudRightsUseCase
    // The reset runs on IO; the status writes below run back in the caller's context.
    val result = withContext(Dispatchers.IO, DownloadStatusResetter(cloudRightsUseCase))
    val iter = result.iterator()
    while (iter.hasNext()) {
        val it = iter.next()
        model.downloadStatusManager[it.toString() ?: "0"].status = 6
    }
    // Posted once, only after every returned id has been set to status 6.
    model.rightsRefreshed.postValue(Unit)
}
