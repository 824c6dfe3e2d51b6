/*
 * Observer that shows a server error on the fragment with each non-null event's integer value.
 */
package app.ui

import app.livedata.Event

class ErrorCodeHandler(
    private val target: ArtistVideoProgramFragment
) : Function1<Event<Int>?, Unit> {
    override operator fun invoke(value: Event<Int>?) {
        value?.let {
            target.showServerError(it.value, null)
        }
    }
}
