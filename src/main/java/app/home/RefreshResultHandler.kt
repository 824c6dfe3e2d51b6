/*
 * Reacts to a refresh result by calling the fragment's onRefresh, analyzing any non-null JSON with
 * the pair's login flag, then finishing the refresh controller.
 */
package app.home

import org.json.JSONObject

internal class RefreshResultHandler(
    private val fragment: HomeFragment
) : Function1<Pair<JSONObject?, Boolean>, Unit> {
    override fun invoke(pair: Pair<JSONObject?, Boolean>) {
        // Runs first, whether or not the pair carries JSON.
        fragment.onRefresh()
        val jsonObject = pair.first
        // A null JSON only skips analysis; refreshing is still finished below.
        jsonObject?.let { nonNullJson ->
            val isLoggedIn = pair.second as Boolean
            fragment.homeViewModel.analyzeCurrentJson(nonNullJson, isLoggedIn)
        }
        fragment.refreshController.finishRefreshing()
    }
}
