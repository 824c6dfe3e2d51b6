/*
 * Reacts to each non-null event by building a message dialog with allow-and-play and cancel
 * buttons. The dialog is passed to the fragment's showDialog together with 601 and the fragment
 * itself.
 */
package app.ui.callbacks

import app.livedata.Event
import app.util.DialogFactory
import com.ixvano.android.dhits.R

/**
 * Shows the Wi-Fi MV-only confirmation dialog when the event arrives.
 */
internal class WifiMvOnlyDialogAction(private val fragment: ProgramHistoryVideoFragment) :
    (Event<Unit>?) -> Unit {

    override fun invoke(event: Event<Unit>?) {
        event ?: return
        val dialog = DialogFactory.createMessageDialogWithArgs(
            fragment.context,
            R.string.dialog_title_wifi_mv_only_on,
            R.string.dialog_message_wifi_mv_only_on,
            arrayOf(R.string.button_allow_and_play, R.string.button_cancel), null
        )
        fragment.showDialog(dialog, 601, fragment)
    }

}
