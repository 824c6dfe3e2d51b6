/*
 * Passes each non-null selection event's Int id, together with the view model's current
 * retryTrigger, to fragment.onItemSelected. Null events are ignored.
 */
package app.hilt

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

/**
 * 項目選択通知IDの値の変化を監視するクラス
 */
class BackupListSelectionObserver(
    private val fragment: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel,
) : (Event<Int>?) -> Unit {

    /**
     * 値変化通知時のメイン処理
     */
    override fun invoke(t: Event<Int>?) {
        t?.let {
            // 選択された要素
            val selectId = it.value
            val retryTrigger = viewModel.retryTrigger
            fragment.onItemSelected(selectId, retryTrigger)
        }
    }
}
