/*
 * Shows the Wi-Fi-only music video confirmation dialog, with allow-and-play and cancel buttons,
 * whenever an event arrives. The event's contents are never read.
 */
package app.ui

import app.fragment.BaseFragment

import app.livedata.Event
import app.util.DialogFactory
import com.ixvano.android.dhits.R

class WifiMvDialogAction(
        private val fragment: BaseFragment,
) : Function1<Event<*>?, Unit> {
    override fun invoke(event: Event<*>?) {
        // A null event shows nothing, and any non-null event shows the dialog again.
        if (event != null) {
            val dialog = DialogFactory.createMessageDialogWithArgs(
                fragment.context,
                R.string.dialog_title_wifi_mv_only_on,
                R.string.dialog_message_wifi_mv_only_on,
                arrayOf(R.string.button_allow_and_play, R.string.button_cancel),
                null
            )
            fragment.showDialog(
                dialog,
                601,
                fragment
            )
        }
    }
}
