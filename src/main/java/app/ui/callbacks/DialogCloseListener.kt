/*
 * A dialog callback that asks the host fragment to show its read permission dialog on confirm and
 * does nothing on close.
 */
package app.ui.callbacks

import app.util.DialogListener
import app.ui.callbacks.ComponentHostOne as DialogHostFragment

class DialogCloseListener(
    private val fragment: DialogHostFragment
) : DialogListener.DialogCallback {
    override fun onConfirm() {
        fragment.showReadPermissionDialog()
    }
    override fun onClose() {
    }
}
