package app.hilt

import app.livedata.Event
import app.model.SelectedDialogValue
import app.viewmodel.fetchServerBackupPlaylistData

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
        // The event is only a signal. The payload is read from the current value of
        // selectionResultLive, and nothing happens if that value is null.
        t?.let {
            val viewModel = fragment.viewModel
            // A second element that is not a SelectedDialogValue throws ClassCastException.
            // isLoading is set before the fetch starts.
            viewModel.selectionResultLive.value?.let {
                // ダイアログの選択結果
                val selectedDialogType = it.second as SelectedDialogValue
                // 処理中表示を表示
                viewModel.isLoading.value = true
                // 選択されたIDで処理を開始
                fetchServerBackupPlaylistData(selectedDialogType.id, viewModel)
            }
        }
    }
}
