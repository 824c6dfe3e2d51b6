/*
 * After server data loads, any non-null count, even 0, copies model.countLabel into the backup
 * list count label; null changes nothing.
 */
package app.hilt

import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class ServerRefreshHandler(
    private val owner: MyPlaylistServerBackupFragment,
    private val model: MyPlaylistServerManageViewModel) : (Int?) -> Unit {
    /**
     * サーバーデータ取得完了処理を行う。<br>
     * 件数表示をセットする。<br>
     */
    override fun invoke(count: Int?) {
        count?.let {
            owner.backupListViewModel.updateCountLabel(model.countLabel)
        }
    }
}
