/*
 * Stops refreshing on every result, then passes only non-null JSON on to handleResultJson.
 */
package app.ui.callback

import org.json.JSONObject

internal class JsonResultHandler(private val fragment: SearchBgmFragment) : (JSONObject?) -> Unit {
    override fun invoke(result: JSONObject?) {
        fragment.stopRefreshing()
        result?.let { fragment.handleResultJson(it) }
    }
}
