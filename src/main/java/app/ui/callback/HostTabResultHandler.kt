/*
 * Shows an error dialog for a non-null event, whose payload must be a Number and is converted to
 * Int.
 */
package app.ui.callback

import app.livedata.Event

internal class HostTabResultHandler(private val fragment: SearchDefaultFragment) : (Event<*>?) -> Unit {
    override fun invoke(value: Event<*>?) {
        value?.let {
            fragment.showErrorDialog((it.value as Number).toInt(), null)
        }
    }
}
