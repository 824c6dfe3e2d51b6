/*
 * On any non-null value, even 0, copies model.countLabel into the owner's backup list count label;
 * null is ignored.
 */
package app.hilt

import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class CountLabelRefreshHandler(
    private val owner: MyPlaylistServerBackupFragment,
    private val model: MyPlaylistServerManageViewModel) : (Int?) -> Unit {
    /**
     * 件数表示を更新する。<br>
     * nullの場合は何もしない。<br>
     * @param value 通知値
     */
    override fun invoke(value: Int?) {
        value?.let {
            owner.backupListViewModel.updateCountLabel(model.countLabel)
        }
    }
}
