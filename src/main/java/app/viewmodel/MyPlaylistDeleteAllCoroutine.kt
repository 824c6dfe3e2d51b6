/*
 * Deletes the device's user playlists and then their items on Dispatchers.IO, then posts
 * reloadEvent from the caller's context.
 */
package app.viewmodel

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 端末のプレイリスト(とその曲)の全削除をバックグラウンドで実行する suspend 版。
 * 完了後に reloadEvent を発行する。
 */
suspend fun MyPlaylistBackupDevelopViewModel.MyPlaylistDeleteAllCoroutine() {
    withContext(Dispatchers.IO) {
        myPlaylistDevelopUseCase.database.deleteUserPlaylists()
        myPlaylistDevelopUseCase.database.deleteUserPlaylistItems()
    }
    // Reached only after both deletes return without throwing.
    reloadEvent.value = Event(0)
}
