/*
 * Answers the buttons of the app data reset confirmation dialog. A positive answer clears all of
 * the app's user data, finishes the application and closes the dialog; a negative answer only
 * closes the dialog.
 */
package app.hilt

import android.os.Bundle
import app.fragment.CustomDialogFragment
import com.ixvano.android.dhits.activity.BaseActivity

class AppDataResetDialogListener(private val fragment: NotificationOtherFragment) :
    CustomDialogFragment.Callback {

    /**
     * The steps run in order: clear the data, then finish the app, then dismiss; the finish is
     * skipped if the fragment has no activity.
     */
    override fun onDialogPositiveButtonClicked(
        dialogFragment: CustomDialogFragment?,
        result: Bundle?,
        requestCode: Int
    ) {
        // アプリのデータをすべて削除
        fragment.viewModel.activityManagerUseCase.activityManagerRepository.clearApplicationUserData()
        // アプリを終了
        (fragment.activity as BaseActivity?)?.finishApplication(true)
        // ダイアログを閉じる
        dialogFragment?.dismiss()
    }

    override fun onDialogNegativeButtonClicked(
        dialogFragment: CustomDialogFragment?,
        result: Bundle?,
        requestCode: Int
    ) {
        // ダイアログを閉じる
        dialogFragment?.run { dismiss() }
    }

    /**
     * The neutral button and the dismissal need no action.
     */
    override fun onDialogNeutralButtonClicked(
        dialogFragment: CustomDialogFragment?,
        result: Bundle?,
        requestCode: Int
    ) {
    }

    override fun onDialogDismiss(
        dialogFragment: CustomDialogFragment?,
        result: Bundle?,
        requestCode: Int
    ) {
    }
}
