/*
 * Passes a non-null JSON result to the fragment, then hides loading whether or not a result
 * arrived.
 */
package app.home

import org.json.JSONObject

internal class JsonResponseHandler(
    private val fragment: HomeFragment
) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        json?.let { nonNullJson ->
            fragment.handleResultJson(nonNullJson)
        }
        fragment.hideLoading()
    }
}
