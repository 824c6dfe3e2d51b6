/*
 * Stops refreshing first, then hands a non-null JSON response to the artist fragment; a null
 * response only stops refreshing.
 */
package app.ui.callback

import org.json.JSONObject

internal class JsonResponseHandler(private val fragment: ArtistFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        // Stop refreshing
        fragment.resetRefreshing()
        json?.apply {
            fragment.handleResultJson(this)
        }
    }
}
