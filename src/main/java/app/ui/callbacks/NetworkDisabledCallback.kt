package app.ui.callbacks

import com.ixvano.android.dhits.R

class NetworkDisabledCallback(
    private val output: SearchFragment,
) : Function1<Int?, Unit> {

    /**
     * The result value is not used. Progress is hidden before the dialog appears.
     */
    override fun invoke(result: Int?) {
        output.hideProgress()
        output.showMessageDialog(
            titleId = R.string.dialog_title_network_disabled,
            messageId = R.string.dialog_message_network_disabled,
            buttons = arrayOf(R.string.button_close)
        )
    }
}
