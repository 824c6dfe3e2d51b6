/*
 * Shows a server error for an event's integer value and does nothing for null events.
 */
package app.home

import app.livedata.Event

internal class PageRefreshHandler(
    private val fragment: HomeFragment
) : Function1<Event<Int>?, Unit> {
    override fun invoke(event: Event<Int>?) {
        event?.let {
            fragment.showServerError(it.value, null)
        }
    }
}
