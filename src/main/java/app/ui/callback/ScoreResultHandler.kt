/*
 * Shows a server error for a non-null event, converting its Number payload to Int; a null event is
 * ignored.
 */
package app.ui.callback

import app.livedata.Event

internal class ScoreResultHandler(private val fragment: SearchDefaultFragment) : (Event<*>?) -> Unit {
    override fun invoke(value: Event<*>?) {
        value?.let {
            fragment.showServerError((it.value as Number).toInt(), null)
        }
    }
}
