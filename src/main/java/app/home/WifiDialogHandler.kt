/*
 * For any non-null event, shows a message dialog built from the wifi_mv_only_on title and message
 * strings, with allow-and-play and cancel buttons.
 */
package app.home

import app.util.DialogFactory
import com.ixvano.android.dhits.R
import app.livedata.Event

class WifiDialogHandler(val owner: HomeFragment) :
    (Event<Unit>?) -> Unit {
    override operator fun invoke(result: Event<Unit>?) {
        result?.let {
            // showDialog receives request code 601 and the fragment itself, and the factory
            // receives null as its last argument.
            owner.showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    owner.context, R.string.dialog_title_wifi_mv_only_on,
                    R.string.dialog_message_wifi_mv_only_on, arrayOf(
                        R.string.button_allow_and_play,
                        R.string.button_cancel
                    ), null
                ), 601, owner
            )
        }
    }
}
