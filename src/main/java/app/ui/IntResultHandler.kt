/*
 * Shows each non-null Int event's value in the host page's error dialog, passing no second
 * argument.
 */
package app.ui

import app.livedata.Event

internal class IntResultHandler(private val host: VideoProgramPageFragment) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        val event = it as Event<Int>?
        if (event != null) {
            val resultValue = event.value
            host.showErrorDialog(resultValue, null)
        }
    }
}
