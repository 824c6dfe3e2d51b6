/*
 * Observer function that shows an error dialog on the fragment using the event value's integer,
 * and ignores null events.
 */
package app.ui.callbacks

import app.livedata.Event

class FavoriteVideoErrorDialogHandler(fragment: FavoriteVideoFragment) : (Event<*>?) -> Unit {

    private val fragment = fragment

    override fun invoke(t: Event<*>?) {
        if (t != null) {
            fragment.showErrorDialog((t.value as Number).toInt(), null)
        }
    }

}
