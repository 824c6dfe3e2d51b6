/*
 * Observer that passes the integer carried by a non-null event to the fragment's error dialog.
 * Null events are ignored.
 */
package app.ui

import app.livedata.Event

class ErrorCodeReporter(
    private val target: ArtistVideoProgramFragment
) : Function1<Event<Int>?, Unit> {
    override operator fun invoke(value: Event<Int>?) {
        if (value != null) {
            val errorCode = value.value
            target.showErrorDialog(errorCode, null)
        }

    }
}
