package app.hilt

import androidx.lifecycle.viewModelScope
import app.livedata.Event
import app.livedata.EventTrigger
import app.util.LongTransactionObserver
import app.util.NetworkUtils
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.PlayerClient
import player.TrialPlayerClient

class BackupStateHandler(
    private val fragment: MyPlaylistBackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
) : (Event<*>?) -> Unit {
    override fun invoke(result: Event<*>?) {
        (result?.value as EventTrigger.ResultStateInfo?)
            ?.also { info ->
                when (info.status.ordinal) {
                    // Matched by ordinal, so reordering the status enum changes which branch runs.
                    0 -> {
                        val code = info.code
                        // On 502/504 the restore is started again
                        if (code != 502 && code != 504) {
                            // Any other code ends the flow: go to the sync screen, finish the list
                            // and let the screen sleep again.
                            fragment.gotoSyncScreen()
                            fragment.listViewModel.finish()
                            fragment.binding.root.keepScreenOn = false
                        } else {
                            val useCase = viewModel.useCase
                            // Playback stops only when the use case has a context, the same
                            // condition as the service stops below.
                            if (useCase.context != null) {
                                PlayerClient.instance?.stop()
                                TrialPlayerClient.stop()
                            }
                            useCase.context?.also {
                                NetworkUtils.stopMusicService(it, true)
                                NetworkUtils.stopDownloadService(it, true)
                            }
                            useCase.context?.also { NetworkUtils.stopSyncService(it, true) }
                            // Marks a long transaction as running and clears any earlier abort
                            // request before the restore starts.
                            LongTransactionObserver.getInstance().apply {
                                inProgress.postValue(true)
                                abortRequested.postValue(false)
                            }
                            // Counters and the empty state are reset before the IO job runs
                            // restoreBackup.
                            viewModel.apply {
                                countValue.value = -1
                                positionValue.value = 0
                                emptyState.value = true
                                job = viewModelScope.launch(Dispatchers.IO) { restoreBackup() }
                            }
                        }
                    }
                    // Status 1 only navigates, and other statuses are ignored.
                    1 -> fragment.gotoSyncScreen()
                }
            }
    }
}
