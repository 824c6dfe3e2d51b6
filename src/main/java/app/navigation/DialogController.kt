/*
 * Shows one dialog at a time in the fragment's child fragment manager: forward closes any earlier
 * dialog, routes button results to the callback with the request code and tag, and remembers the
 * dialog for dismiss.
 */
package app.navigation

import androidx.fragment.app.Fragment
import app.dialog.AlertDialogFragment
import app.fragment.CustomDialogFragment

/**
 * 画面から出すダイアログを管理する。表示中のダイアログは一つだけで、次を出す前に閉じる。
 */
class DialogController(private val fragment: Fragment, private val tag: String) {
    private var current: CustomDialogFragment? = null

    /**
     * ダイアログのボタン結果をcallbackへ返すようにして表示する。
     */
    fun forward(callback: CustomDialogFragment.Callback, dialog: AlertDialogFragment, requestCode: Int) {
        dismiss()
        // The earlier dialog is already closed here, so a detached fragment ends up showing none.
        if (!fragment.isAdded) {
            return
        }
        dialog.setCallback(callback, requestCode, tag)
        dialog.show(fragment.childFragmentManager, tag)
        current = dialog
    }

    fun dismiss() {
        current?.dismissAllowingStateLoss()
        current = null
    }
}
