/*
 * Casts the observed value to a string and opens it in the popup web view.
 */
package app.ui.callbacks

class SearchTextHandler(private val fragment: PlayPagerFragment) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        fragment.openPopupWeb(it as String, false)
    }
}
