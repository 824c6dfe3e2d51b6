/*
 * Passes a non-null JSON response to the fragment for parsing, then stops the refresher whether or
 * not JSON arrived.
 */
package app.ui.callback

import org.json.JSONObject

internal class ArtistResponseHandler(private val fragment: NewReleaseFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {

        json?.apply {
            fragment.handleResultJson(this)
        }

        // Stop the refresher
        fragment.hideRefreshing()
    }
}
