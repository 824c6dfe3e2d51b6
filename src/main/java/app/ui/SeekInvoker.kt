/*
 * Passes the event's number, truncated to an int, as the code to showServerError.
 */
package app.ui

import app.livedata.Event

class SeekInvoker(
        val host: VideoProgramPageFragment
) : (Event<Number>?) -> Unit {
    override fun invoke(value: Event<Number>?) {
        value?.let {
            host.showServerError((value.value as Number).toInt(), null)
        }
    }
}
