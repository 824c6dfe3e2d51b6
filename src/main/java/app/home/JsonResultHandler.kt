/*
 * Forwards a non-null JSON result to handleResultJson; null is dropped.
 */
package app.home

import org.json.JSONObject

class JsonResultHandler(val owner: HomeFragment) :
    (JSONObject?) -> Unit {
    override operator fun invoke(result: JSONObject?) {
        result?.let { owner.handleResultJson(it) }
    }
}
