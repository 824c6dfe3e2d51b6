/*
 * Shows a server error on the owner fragment using the event's Int value; null events are ignored.
 */
package app.ui

import app.livedata.Event

class IndexSelectionCallback(private val owner: ArtistVideoProgramFragment) : (Event<Int>?) -> Unit {

    override fun invoke(event: Event<Int>?) {
        if (event != null) {
            owner.showServerError(event.value, null)
        }
    }
}
