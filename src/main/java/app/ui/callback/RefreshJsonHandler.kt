package app.ui.callback

import org.json.JSONObject

class RefreshJsonHandler(val fragment: HostComponentL) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        json?.let { fragment.handleResultJson(it) }
        // The spinner stops even when json is null.
        fragment.binding.swipeRefresh.isRefreshing = false
    }
}
