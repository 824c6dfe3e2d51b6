package app.viewmodel

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel

/**
 * deleteBackup の suspend 版。
 * 完了後に reloadEvent を発行する。
 */
suspend fun MyPlaylistBackupDevelopViewModel.MyPlaylistDeleteBackupCoroutine() {
    // Unlike delete-all, this stays on the caller's dispatcher instead of switching to IO.
    myPlaylistDevelopUseCase.deleteBackup()
    reloadEvent.value = Event(0)
}
