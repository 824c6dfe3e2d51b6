package app.hilt

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.util.DialogListener
import app.viewmodel2.MyPlaylistDeleteBackupCoroutine
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity
import kotlinx.coroutines.launch

class MultiActionClickListener(
    private val target: Any?,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * target is cast by kind. 0 expects the backup develop view model and launches the delete
     * coroutine in its scope. 1 expects a nullable DialogListener.Callback, and any other kind an
     * AuthenticationActivity. A mismatched target throws ClassCastException.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val viewModel = target as MyPlaylistBackupDevelopViewModel
                viewModel.viewModelScope.launch(block = MyPlaylistDeleteBackupCoroutine(viewModel, null))
            }
            1 -> (target as DialogListener.Callback?)?.onClicked()
            else -> {
                val activity = target as AuthenticationActivity
                activity.K = false
                activity.D.execute(androidx.compose.ui.text.input.g_2(activity, 18))
            }
        }
    }
}
