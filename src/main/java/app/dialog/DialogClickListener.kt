/*
 * Forwards a neutral-button click to the fragment's notifyNeutralClicked, passing no data and the
 * button text as key.
 */
package app.dialog

import android.content.DialogInterface

class DialogClickListener(
    private val fragment: CheckDialogFragment,
    private val key: String?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.notifyNeutralClicked(null, key)
    }
}
