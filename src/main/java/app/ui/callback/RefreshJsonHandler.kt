/*
 * Passes any non-null JSON result to the fragment's handleResultJson, then stops the refresh
 * spinner, even when the result is null.
 */
package app.ui.callback

import org.json.JSONObject

class RefreshJsonHandler(
    val fragment: app.fragment.BaseFragment,
    /** The page's pull-to-refresh layout. */
    val refreshLayout: () -> androidx.swiperefreshlayout.widget.SwipeRefreshLayout?
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        json?.let { fragment.handleResultJson(it) }
        refreshLayout()?.isRefreshing = false
    }
}
