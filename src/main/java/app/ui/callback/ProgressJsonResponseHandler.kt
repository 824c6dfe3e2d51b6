package app.ui.callback

import org.json.JSONObject

/**
 * A list page's answer with an error result: the error is shown; the progress is hidden either
 * way.
 */
class ProgressJsonResponseHandler(
    val responseFragment: app.fragment.BaseFragment
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        with(responseFragment) {
            json?.run {
                handleResultJson(this)
            }
            // Runs even when json is null, so a missing response never leaves the progress
            // showing.
            hideProgress()
        }
    }
}
