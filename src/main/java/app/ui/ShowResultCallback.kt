/*
 * For each non-null event, shows the artist page's error dialog with the event value converted
 * from Number to Int.
 */
package app.ui

import app.livedata.Event

class ShowResultCallback (private val fragment: ArtistDetailFragment) : Function1<Event<*>?, Unit> {

    override fun invoke(event: Event<*>?) {
        event?.run {
            fragment.showErrorDialog(
                (value as Number).toInt(),
                null
            )
        }
    }
}
