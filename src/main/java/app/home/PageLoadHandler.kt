/*
 * Shows the fragment's error dialog with an event's integer value and ignores null events.
 */
package app.home

import app.livedata.Event

internal class PageLoadHandler(
    private val fragment: HomeFragment
) : Function1<Event<Int>?, Unit> {
    override fun invoke(event: Event<Int>?) {
        event?.let {
            fragment.showErrorDialog(it.value, null)
        }
    }
}
