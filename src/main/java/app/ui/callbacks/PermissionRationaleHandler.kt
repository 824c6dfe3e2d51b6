/*
 * Shows a confirm dialog, which the user cannot cancel, explaining the phone permission. Its only
 * button asks the fragment to request the permission, and closing needs no work. Nothing shows if
 * the fragment has no activity.
 */
package app.ui.callbacks

import app.util.CustomAlertDialogBuilder
import app.util.DialogListener
import com.ixvano.android.dhits.R

class PermissionRationaleHandler(private val fragment: ComponentHostOne): DialogListener.DialogCallback {

    override fun showRationale() {
        fragment.activity?.run {
            CustomAlertDialogBuilder(this).setTitle(R.string.dialog_title_confirm)
                .setMessage(R.string.dialog_message_phone_permission_description)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.button_next,
                    { _, _ -> fragment.requestPhonePermission() }
                ).show()
        }
    }

    override fun onClose() {}
}
