/*
 * For each non-null event, shows a message dialog built from string resources through
 * owner.showDialog; null events do nothing.
 */
package app.ui.callback

import app.livedata.Event
import app.util.DialogFactory
import com.ixvano.android.dhits.R

/** WiFi再生確認ダイアログ表示。 */
class WifiPlaybackConfirmHandler(val owner: SearchResultFragment) : (Event<Unit>?) -> Unit {
    override fun invoke(event: Event<Unit>?) {
        if (event != null) {
            // The dialog gets two button strings and null as its last argument, and showDialog
            // also receives 601 and the fragment itself.
            owner.showDialog(
                DialogFactory.createMessageDialogWithArgs(
                    owner.context,
                    R.string.dialog_title_wifi_mv_only_on,
                    R.string.dialog_message_wifi_mv_only_on,
                    arrayOf(R.string.button_allow_and_play, R.string.button_cancel),
                    null
                ),
                601,
                owner
            )
        }
    }
}
