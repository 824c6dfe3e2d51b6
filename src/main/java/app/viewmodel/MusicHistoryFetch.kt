/*
 * Fetches music history and, on success, fires one of three signals chosen by the current user's
 * status, then publishes the items. fetchInProgress is raised before the call and cleared on
 * success and in every handled error branch.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Result.ErrorType
import com.ixvano.android.dhits.ui.viewmodel.MusicHistoryViewModel

internal suspend inline fun MusicHistoryViewModel.musicHistoryFetch() {
    fetchInProgress.set(true)
    when (val result = musicHistoryUseCase.fetchMusicHistory()) {
        is Result.Success<*> -> {
            @Suppress("UNCHECKED_CAST")
            val data = result.data as List<AdapterItem>
            val user = userUseCase.getUser()
            // A missing user maps to -1 and so takes the summary branch.
            val status = user?.userStatus ?: -1
            // Status 0 fires refresh and no user fires summary. Any other status fires the error
            // signal only when no items are shown yet; status 2 with items already listed signals
            // nothing.
            when (status) {
                0 -> mutableRefresh.value = Unit
                -1 -> mutableSummary.value = Unit
                else -> if (mutableItems.value.isNullOrEmpty()) mutableError.value = Unit
            }
            // An empty result keeps the previously shown items.
            if (data.isNotEmpty()) mutableItems.value = data
            fetchInProgress.set(false)
        }
        is Result.Error<*> -> {
            when (result.errorType) {
                ErrorType.RESULT_ERROR -> {
                    fetchInProgress.set(false)
                    mutableFilter.value = result.errorCode
                }
                ErrorType.RESPONSE_FAILURE -> {
                    fetchInProgress.set(false)
                    mutableHistoryPage.value = result.errorCode
                }
                ErrorType.RESPONSE_ERROR, ErrorType.DEFAULT -> {
                    fetchInProgress.set(false)
                    result.exception
                }
                else -> {}
            }
        }
        else -> {}
    }
}
