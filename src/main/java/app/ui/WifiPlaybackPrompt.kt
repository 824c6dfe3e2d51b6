/*
 * For each non-null event, shows ArtistVideoProgramFragment a two-button message dialog under
 * request code 601.
 */
package app.ui

import app.livedata.Event
import app.util.DialogFactory
import com.ixvano.android.dhits.R

class WifiPlaybackPrompt(val fragment: ArtistVideoProgramFragment) : Function1<Event<*>?, Unit> {
    override fun invoke(event: Event<*>?) {
        // A null event shows nothing.
        if (event != null) {
            fragment.showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    fragment.context,
                    R.string.dialog_title_wifi_mv_only_on,
                    R.string.dialog_message_wifi_mv_only_on,
                    arrayOf<Int?>(
                        R.string.button_allow_and_play,
                        R.string.button_cancel
                    ),
                    null
                ),
                601,
                fragment
            )
        }
    }
}
