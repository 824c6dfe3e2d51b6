/*
 * Deletes download entries still in progress but keeps finished ones, then sets the status of each
 * returned item to the same code and announces that rights were refreshed.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel

suspend fun clearDownloadingCoroutine(model: CloudRightsViewModel) {
    val cloudRightsUseCase = model.cloudRightsUseCase
    val result = cloudRightsUseCase.deleteDownloadingAndKeepFinished()
    val iter = result.iterator()
    while (iter.hasNext()) {
        val it = iter.next()
        // Each returned item is looked up by its string form.
        model.downloadStatusManager.getOrCreateStatus(it.toString()).status = 6
    }
    model.rightsRefreshedLive.postValue(Unit)
}
