/*
 * Passes a non-null event's numeric value, as an Int, to the artist fragment's showServerError;
 * null events are ignored.
 */
package app.ui

import app.livedata.Event

/** 結果イベントを処理。 */
class ResultSelectionHandler(private val fragment: ArtistDetailFragment) : (Event<*>?) -> Unit {

    override fun invoke(result: Event<*>?) {
        if (result != null) {
            val type = (result.value as Number).toInt()
            fragment.showServerError(type, null)
        }
    }

}
