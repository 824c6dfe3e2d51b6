/*
 * Passes each non-null JSON result to the fragment's handleResultJson and ignores null results.
 */
package app.ui.callback

import org.json.JSONObject

class JsonResultCallback(val fragment: SearchInputFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?) {
        json?.let {
            fragment.handleResultJson(it)
        }
    }
}
