/*
 * Answers the delete-playlist confirmation dialog. The positive button starts the delete request,
 * dismisses the dialog and switches the activity to the library's playlist section. The negative
 * button only dismisses, and the neutral button and dismiss do nothing.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.fragment.CustomDialogFragment
import app.viewmodel.playlistDeleteRequest
import com.ixvano.android.dhits.activity.BaseActivity
import kotlinx.coroutines.launch

class PlaylistDialogListener(
    private val fragment: PlaylistDetailFragment
): CustomDialogFragment.Callback {
    override fun onDialogPositiveButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
        // launch returns at once, so the dismissal and navigation below do not wait for the
        // delete. The request runs in the view model's scope rather than the fragment's.
        fragment.viewModel.viewModelScope.launch {
            fragment.viewModel.playlistDeleteRequest()
        }
        dialog?.dismiss()
        (fragment.activity as? BaseActivity )?.toLibrary("playlist")
    }

    override fun onDialogNegativeButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
        dialog?.dismiss()
    }

    override fun onDialogNeutralButtonClicked(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
    }

    override fun onDialogDismiss(
        dialog: CustomDialogFragment?,
        data: Bundle?,
        requestCode: Int
    ) {
    }
}
