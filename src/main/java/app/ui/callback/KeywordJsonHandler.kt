/*
 * Passes a non-null JSON result to the fragment's parser and only then stops the swipe-refresh
 * spinner; a null result leaves the spinner as it was.
 */
package app.ui.callback

import org.json.JSONObject

class KeywordJsonHandler(val fragment: MemoryFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(obj: JSONObject?) {
        obj?.let {
            fragment.handleResultJson(it)
            fragment.binding.swipeRefresh.isRefreshing = false
        }
    }
}
