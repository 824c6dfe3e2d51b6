/*
 * Sends the integer value of each non-null event to the favorite-video fragment as a server error;
 * null events are ignored.
 */
package app.ui.callbacks

import app.livedata.Event
import kotlin.jvm.functions.Function1

class FavoriteVideoServerErrorHandler(
    private val fragment: FavoriteVideoFragment
) : Function1<Event<Int>?, Unit> {

    override fun invoke(event: Event<Int>?) {
        if (event != null) {
            fragment.showServerError(event.value.toInt(), null)
        }
    }
}
