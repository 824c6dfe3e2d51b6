/*
 * Handles a network-disabled result for TabFragment: the result value is ignored, progress is
 * hidden, and a close-only message dialog is shown, with 0 passed as showDialog's second argument.
 */
package app.ui.callbacks

import app.util.DialogFactory
import com.ixvano.android.dhits.R

class NetworkDisabledCallback(
    private val output: TabFragment,
) : Function1<Int?, Unit> {

    override fun invoke(result: Int?) {
        output.hideProgress()
        output.showDialog(
            DialogFactory.createMessageDialog(
                output.context,
                R.string.dialog_title_network_disabled,
                R.string.dialog_message_network_disabled,
                arrayOf(R.string.button_close)
            ),
            0
        )
    }
}
