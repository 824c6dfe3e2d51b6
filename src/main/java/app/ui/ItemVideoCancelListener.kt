/*
 * Forwards a dialog cancel to the view model's cancelVideoResume. The dialog argument is not read,
 * so a null dialog is handled the same way.
 */
package app.ui

import android.content.DialogInterface
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel

/**
 * ダイアログがキャンセルされた時に ViewModel へ通知するリスナー実装
 * @param viewModel 関係PV画面のViewModel
 */
class ItemVideoCancelListener(
    private val viewModel: ItemVideoViewModel,
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        viewModel.cancelVideoResume()
    }
}
