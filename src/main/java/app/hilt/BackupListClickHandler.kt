/*
 * When a non-null count arrives, refreshes the list fragment's view model with this view model's
 * count label; the count itself is not passed on.
 */
package app.hilt

import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

class BackupListClickHandler(
    private val listFragment: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
) : (Int?) -> Unit {
    override fun invoke(countValue: Int?) {
        countValue?.let {
            listFragment.listViewModel.update(viewModel.countLabel)
        }
    }
}
