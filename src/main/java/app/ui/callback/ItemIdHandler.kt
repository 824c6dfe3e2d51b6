/*
 * Shows an error dialog with the event's value on the fragment; a null event does nothing.
 */
package app.ui.callback

import app.livedata.Event

class ErrorEventHandler(
    val contentFragment: SearchDefaultFragment
) : (Event<Int>?) -> Unit {
    override fun invoke(event: Event<Int>?) {
        with(contentFragment) {
            event?.let {
                showErrorDialog(it.value, null)
            }
        }
    }
}
