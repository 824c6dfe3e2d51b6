/*
 * Handles result-state events from the backup list. Status ordinal 0 either leaves for the sync
 * screen or, on two codes, halts playback and services, flags a long transaction and launches a
 * restore. Ordinal 1 only leaves for the sync screen, and any other status is ignored.
 */
package app.hilt

import androidx.lifecycle.viewModelScope
import app.livedata.Event
import app.livedata.EventTrigger
import app.util.LongTransactionObserver
import app.util.NetworkUtils
import app.viewmodel.restoreBackup
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.PlayerClient
import player.TrialPlayerClient

class BackupStateHandler(
    private val fragment: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
) : (EventTrigger.Event?) -> Unit {
    /**
     * A null event or value is skipped; a value of another type fails the cast.
     */
    override fun invoke(result: EventTrigger.Event?) {
        (result?.value as EventTrigger.ResultStateInfo?)
            ?.also { info ->
                when (info.status.ordinal) {
                    // Branches on the enum ordinal, so reordering that enum's constants changes
                    // which branch runs.
                    0 -> {
                        val code = info.code
                        // On 502/504 the restore is started again
                        if (code != 502 && code != 504) {
                            // Navigates away first, then finishes the list view model and lets the
                            // screen sleep again.
                            fragment.gotoSyncScreen()
                            fragment.listViewModel.finish()
                            fragment.binding.root.keepScreenOn = false
                        } else {
                            // Playback, downloads and the library sync stop while playlists are
                            // replaced.
                            fragment.context?.also {
                                PlayerClient.instance?.suspend()
                                TrialPlayerClient.stop()
                                NetworkUtils.stopMusicService(it, true)
                                NetworkUtils.stopDownloadService(it, true)
                                NetworkUtils.stopSyncService(it, true)
                            }
                            // These run even when the fragment has no context; postValue delivers
                            // later on the main thread, so observers see the flags after this call
                            // returns.
                            LongTransactionObserver.getInstance().apply {
                                inProgress.postValue(true)
                                abortRequested.postValue(false)
                            }
                            viewModel.apply {
                                // Resets progress before the restore starts: count -1, position 0,
                                // empty state on.
                                countValue.value = -1
                                positionValue.value = 0
                                emptyState.value = true
                                // The job is stored on the view model, replacing any earlier
                                // reference; it runs on IO inside viewModelScope, so clearing the
                                // view model cancels it.
                                job = viewModelScope.launch(Dispatchers.IO) { restoreBackup(this@apply, this) }
                            }
                        }
                    }
                    1 -> fragment.gotoSyncScreen()
                }
            }
    }
}
