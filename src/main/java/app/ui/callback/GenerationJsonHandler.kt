/*
 * Hides progress on every JSON callback, then passes only a non-null object to the fragment's
 * result parser.
 */
package app.ui.callback

import org.json.JSONObject

class GenerationJsonHandler(
    val fragment: GenerationFragment
) : Function1<JSONObject?, Unit> {
    override fun invoke(obj: JSONObject?) {
        fragment.hideProgress()
        obj?.let { fragment.handleResultJson(it) }
    }
}
