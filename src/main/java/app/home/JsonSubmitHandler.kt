/*
 * Hands a JSON object and a login flag to the view model for analysis, then ends the refresh
 * animation.
 */
package app.home

import org.json.JSONObject

internal class JsonSubmitHandler(
    private val fragment: HomeFragment
) : Function1<Pair<JSONObject?, Boolean>, Unit> {
    override fun invoke(pair: Pair<JSONObject?, Boolean>) {
        // This cast requires the first value to be non-null.
        val jsonObject = pair.first as JSONObject
        val isLoggedIn = pair.second as Boolean
        fragment.homeViewModel.analyzeCurrentJson(jsonObject, isLoggedIn)
        fragment.refreshController.finishRefreshing()
    }
}
