/*
 * Passes non-null JSON to the fragment, then always stops the swipe-refresh spinner, even for a
 * null result.
 */
package app.ui.callback

import org.json.JSONObject

class JsonResultObserver(private val fragment: SearchRecommendArtistFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(result: JSONObject?) {
        result?.let { fragment.handleResultJson(it) }
        fragment.binding.swipeRefresh.isRefreshing = false
    }
}
