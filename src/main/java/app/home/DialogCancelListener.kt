/*
 * Cancels the pending video resume on the view model when the dialog is cancelled; both values of
 * which make the same call.
 */
package app.home

import android.content.DialogInterface
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

class DialogCancelListener(val model: ItemVideoViewModel, val which: Int) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (which) {
            0 -> {
                model.run { this.cancelVideoResume() }
            }
            else -> model.run { this.cancelVideoResume() }
        }
    }
}
