/*
 * Handles a server playlist result by state ordinal; a null event or result, or another ordinal,
 * does nothing.
 */
package app.hilt

import app.livedata.Event
import app.livedata.EventTrigger
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class PlaylistServerResultHandler(private val fragment: MyPlaylistServerBackupFragment, private val viewModel: MyPlaylistServerManageViewModel) : (EventTrigger.Event?) -> Unit { override fun invoke(event: EventTrigger.Event?) {
    if (event != null) {
        val value = event.value
        val resultInfo = value as EventTrigger.ResultStateInfo?
        if (resultInfo != null) {
            val state = resultInfo.state
            val ordinal = state.ordinal
            if (ordinal != 0) {
                // Ordinal 1 only closes the dialog.
                if (ordinal == 1) {
                    fragment.dismissDialog()
                }
            } else {
                val n = resultInfo.code
                // Codes 501 or 503 log out of backup; other codes close the dialog, reset the
                // backup list and stop keeping the screen on.
                if (n == 501 || n == 503) {
                    viewModel.executeBackupLogout()
                } else {
                    fragment.dismissDialog()
                    val vm = fragment.backupListViewModel
                    vm.reset()
                    fragment.binding.root.keepScreenOn = false
                }
            }
        }
    }
} }
