package app.hilt

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.util.DialogListener
import app.viewmodel.MyPlaylistDeleteBackupCoroutine
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import kotlinx.coroutines.launch

class MultiActionClickListener(
    private val target: Any?,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * target is cast by kind. 0 expects the backup develop view model and launches the delete
     * coroutine in its scope. 1 expects a nullable DialogListener.Callback. A mismatched target
     * throws ClassCastException; other kinds do nothing (the ID SDK's screens answer their own
     * dialogs).
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val viewModel = target as MyPlaylistBackupDevelopViewModel
                viewModel.viewModelScope.launch { viewModel.MyPlaylistDeleteBackupCoroutine() }
            }
            1 -> (target as DialogListener.Callback?)?.onClicked()
            else -> Unit
        }
    }
}
