/*
 * On each non-null count, hands the current count label to the list fragment's view model; the
 * received number is only a trigger.
 */
package app.hilt

import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

class BackupListSelectionHandler(
    private val listFragment: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
) : (Int?) -> Unit {
    override fun invoke(countValue: Int?) {
        countValue?.let {
            listFragment.listViewModel.update(viewModel.countLabel)
        }
    }
}
