/*
 * When a dialog is cancelled, calls the model's cancelVideoResume; the caseIndex branches are
 * identical, so either value gives the same result.
 */
package app.ui

import android.content.DialogInterface
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

class ViewModelCancelListener ( private val model: ItemVideoViewModel
                                , private val caseIndex :Int
): DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when(caseIndex) {
            0
            -> {
                model.cancelVideoResume()
            }
            else
            -> {
                model.cancelVideoResume()
            }
        }
    }
}
