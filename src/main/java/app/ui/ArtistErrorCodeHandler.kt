/*
 * Shows the numeric value of each non-null event as a server error on the artist detail fragment.
 */
package app.ui

import app.livedata.Event

class ArtistErrorCodeHandler(private val  owner: ArtistDetailFragment) : (Event<*>?) -> Unit{
    override fun invoke(event: Event<*>?) {
        event?.let {
            val intValue = (it.value as Number).toInt()
            owner.showServerError(intValue, null)
        }

    }
}
