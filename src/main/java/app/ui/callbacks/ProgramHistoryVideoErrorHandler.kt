/*
 * For each non-null event, shows a server error built from the event's integer value.
 */
package app.ui.callbacks

import app.livedata.Event

internal class ProgramHistoryVideoErrorHandler(private val owner: ProgramHistoryVideoFragment) :
    (Event<Int>?) -> Unit {

    override fun invoke(event: Event<Int>?) {
        event ?: return
        owner.showServerError(event.value!!, null)
    }

}
