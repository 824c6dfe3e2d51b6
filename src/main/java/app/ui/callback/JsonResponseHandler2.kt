package app.ui.callback

import org.json.JSONObject

class JsonResponseHandler(
    val responseFragment: ResponseListFragment
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        with(responseFragment) {
            json?.run {
                parseResponse(this)
            }
            // Runs even when json is null, so a missing response never leaves the progress
            // showing.
            hideProgress()
        }
    }
}
