/*
 * When the value is a non-null Event, builds a message dialog with allow-and-play and cancel
 * buttons and shows it through the fragment, which is also passed as the dialog's target. A null
 * value shows nothing.
 */
package app.ui.callback

import app.livedata.Event
import app.util.DialogFactory
import com.ixvano.android.dhits.R

class WifiDialogHandler(
    private val fragment: SearchDefaultFragment,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val e = value as Event<*>?
        if (e != null) {
            // メッセージダイアログを作成して表示する。
            val dialog = DialogFactory.createMessageDialogWithArgs(
                fragment.context,
                R.string.dialog_title_wifi_mv_only_on,
                R.string.dialog_message_wifi_mv_only_on,
                arrayOf(R.string.button_allow_and_play, R.string.button_cancel),
                null
            )
            fragment.showDialog(
                dialog, 601,
                fragment
            )
        }
    }

}
