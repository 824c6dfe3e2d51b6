/*
 * Stops the swipe-refresh indicator on every call and passes any non-null JSON to
 * handleResultJson.
 */
package app.ui.callback

import org.json.JSONObject

/** JSON読み込み完了コールバック。 */
class SubJsonLoadCallback(val owner: ProgramRankingFragment) : (JSONObject?) -> Unit {
    override fun invoke(itemJson: JSONObject?) {
        owner.binding.swipeRefresh.isRefreshing = false
        itemJson?.let { owner.handleResultJson(it) }
    }
}
