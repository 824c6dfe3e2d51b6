/*
 * Cancelling the dialog tells the video view model to cancel the pending resume.
 */
package app.ui.callbacks

import android.content.DialogInterface
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

class ItemCancelListener(private val viewModel: ItemVideoViewModel) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        viewModel.cancelVideoResume()
    }
}
