/*
 * Deletes each track's cloud-right file on the IO dispatcher and sorts the outcomes: tracks that
 * need permission are queued in pendingTargets, and failures set the shared failedFlag. Afterwards
 * the flag is published, then either the queued delete URIs go to selectedUris or finishedEvent
 * fires.
 */
package app.viewmodel

import android.net.Uri
import androidx.core.util.Pair
import com.ixvano.android.dhits.data.MediaStoreResponse
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsDeleteViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudRightsDeleteJob(
    private val trackIds: List<Long>,
    private val failedFlag: Ref.BooleanRef,
    private val viewModel: CloudRightsDeleteViewModel
) {
    suspend fun execute() {
        for (track in trackIds) {
            val response = withContext(Dispatchers.IO) {
                viewModel.fileUseCase.fileRepository.deleteCloudRightFile(track)
            }
            when (response.resultCode) {
                MediaStoreResponse.Result.SUCCESS -> {
                    // nothing
                }
                MediaStoreResponse.Result.REQUIRE_PERMISSION -> {
                    // The response is kept with the track so that its deleteUri can be read after
                    // the loop.
                    viewModel.pendingTargets.add(Pair.create(track, response))
                }
                MediaStoreResponse.Result.FAILED -> {
                    // This job never clears the flag, so one failure marks the whole batch as
                    // failed.
                    failedFlag.element = true
                }
                else -> {}
            }
        }
        viewModel.completionFlag.value = failedFlag.element
        if (viewModel.pendingTargets.isNotEmpty() && viewModel.cloudRightsUseCase.osVersion.rOrOver()) {
            val uris = ArrayList<Uri>()
            for (p in viewModel.pendingTargets) {
                // Responses without a deleteUri are skipped.
                p.second.deleteUri?.let { uris.add(it) }
            }
            viewModel.selectedUris.value = uris
        } else {
            viewModel.finishedEvent.value = Unit
        }
    }
}
