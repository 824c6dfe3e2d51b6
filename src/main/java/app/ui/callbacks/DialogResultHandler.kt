/*
 * Turns a pair of numeric codes into the matching error or message dialog on the fragment. The
 * first value picks the category and the second a detail code; both must be non-null Numbers or
 * the casts fail.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R
import app.util.DialogFactory
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment

class DialogResultHandler(
    private val fragment: CloudRightsFragment
) : (Pair<*, *>) -> Unit {
    override fun invoke(result: Pair<*, *>) {
        val id = (result.first as Number).toInt()
        val flag = (result.second as Number).toInt()
        
        // Category 0 goes to the server error display and 1 to the error dialog, both passing the
        // detail code; any category other than 0, 1 or 2 shows nothing.
        when (id) {
            0 -> fragment.showServerError(flag, null)
            2 -> {
                val closeButton = arrayOf(R.string.button_close)
                when (flag) {
                    1 -> fragment.showMessageDialog(R.string.dialog_title_internal_storage_download_error, R.string.dialog_message_internal_storage_download_error, closeButton)
                    2 -> fragment.showMessageDialog(R.string.dialog_title_device_delete, R.string.dialog_message_device_delete, closeButton)
                    3 -> fragment.showMessageDialog(R.string.dialog_title_device_upper_limit, R.string.dialog_message_device_upper_limit, closeButton)
                    // Code 4 alone offers two buttons, so it builds its dialog directly instead of
                    // using the single-close-button helper; any unlisted code under category 2
                    // falls through to the network-disabled message.
                    4 -> {
                        // Device other use
                        fragment.showDialog(
                            DialogFactory.createMessageDialogWithArgs(
                                fragment.context,
                                R.string.dialog_title_device_other_use,
                                R.string.dialog_message_device_other_use,
                                arrayOf<Int?>(R.string.button_faq, R.string.button_close),
                                null
                            ), 130, fragment
                        )
                    }
                    else -> fragment.showMessageDialog(R.string.dialog_title_network_disabled, R.string.dialog_message_network_disabled, closeButton)
                }
            }
            1 -> fragment.showErrorDialog(flag, null)
        }
    }
}
