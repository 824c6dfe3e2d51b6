/*
 * For each non-null event, shows the Wi-Fi-only music-video dialog on FavoriteVideoFragment with
 * allow-and-play and cancel buttons; the event's payload is unused. The value 601 and the fragment
 * itself are passed to showDialog along with the dialog.
 */
package app.ui.callbacks

import app.livedata.Event
import app.util.DialogFactory
import com.ixvano.android.dhits.R

class WifiMvOnlyDialogCallback(private val output: FavoriteVideoFragment) : Function1<Event<*>?, Unit> {

    override fun invoke(event: Event<*>?) {
        if (event != null) {
            output.showDialog(DialogFactory.createMessageDialogWithArgs(
                    output.context,
                    R.string.dialog_title_wifi_mv_only_on,
                    R.string.dialog_message_wifi_mv_only_on,
                    arrayOf(
                            R.string.button_allow_and_play,
                            R.string.button_cancel
                    ),
                    null
            ),
                    601,
                    output
            )
        }
    }
}
