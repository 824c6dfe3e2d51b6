/*
 * Passes the integer of each non-null event to the program-history fragment's server error
 * display; null events do nothing.
 */
package app.ui.callbacks

import app.livedata.Event
import kotlin.jvm.functions.Function1

class ItemSelectHandler(
    private val fragment: ProgramHistoryVideoFragment
) : Function1<Event<Int>?, Unit> {

    override fun invoke(event: Event<Int>?) {
        if (event != null) {
            fragment.showServerError(event.value.toInt(), null)
        }
    }
}
