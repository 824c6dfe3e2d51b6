package app.hilt

import app.livedata.Event
import androidx.lifecycle.viewModelScope
import app.viewmodel.fetchBackupList
import kotlinx.coroutines.launch

/**
 * 選択結果の値の変化を監視するクラス
 */
class BackupListLaunchHandler(
    private val fragment: BackupListFragment,
) : (Event<*>?) -> Unit {

    /**
     * 値変化通知時のメイン処理
     */
    override fun invoke(t: Event<*>?) {
        // The event is only a signal (the "next page" footer came into view). The next page's id
        // is read from the current value of selectionResultLive, and nothing happens if that value
        // is null.
        t?.let {
            val viewModel = fragment.viewModel
            viewModel.selectionResultLive.value?.let {
                // 次ページのIDで取得を開始
                val nextId = it.second.nextMyPlaylistId
                viewModel.viewModelScope.launch { fetchBackupList(viewModel, nextId) }
            }
        }
    }
}
