/*
 * Forwards a non-null JSON result to the search result fragment's parser and ignores null.
 */
package app.ui.callback

import org.json.JSONObject

class ResultJsonHandler(val fragment: SearchResultFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(obj: JSONObject?) {
        obj?.let { fragment.handleResultJson(it) }
    }
}
