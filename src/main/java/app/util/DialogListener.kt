package app.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.ixvano.android.dhits.R

/**
 * The dialog shown when a runtime permission was refused: it names the permission, says what it is
 * for, and offers to ask again or to close.
 */
object DialogListener {

    fun interface Callback {
        fun onClicked()
    }

    /**
     * Callers override the one step they need; the positive button goes through onConfirm, which
     * falls through onCheckAgain, onRetry and showRationale to whichever is overridden.
     */
    interface DialogCallback : Callback {
        override fun onClicked() = onConfirm()
        fun onConfirm() = onCheckAgain()
        fun onCheckAgain() = onRetry()
        fun onRetry() = showRationale()
        fun showRationale() {}
        fun onClose() {}
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * @param cancelable whether Back closes the dialog (without a callback)
     */
    @JvmStatic
    fun showPermissionDialog(
        context: Context,
        permissionName: String,
        description: String,
        cancelable: Boolean,
        callback: DialogCallback?
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(permissionName)
        .setMessage(description)
        .setCancelable(cancelable)
        .setPositiveButton(R.string.button_ok) { _, _ -> callback?.onClicked() }
        .setNegativeButton(R.string.button_close) { _, _ -> callback?.onClose() }
        .show()

    @JvmStatic
    fun show(context: Context, permissionName: String, description: String, cancelable: Boolean, callback: DialogCallback?) =
        showPermissionDialog(context, permissionName, description, cancelable, callback)

    @JvmStatic
    fun showDialog(context: Context, permissionName: String, description: String, cancelable: Boolean, callback: DialogCallback?) =
        showPermissionDialog(context, permissionName, description, cancelable, callback)

    @JvmStatic
    fun showPermissionRationale(context: Context, permissionName: String, description: String, cancelable: Boolean, callback: DialogCallback?) =
        showPermissionDialog(context, permissionName, description, cancelable, callback)
}
