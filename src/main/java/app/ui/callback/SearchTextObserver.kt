/*
 * Opens the fragment's web popup for each emitted query, passing true.
 */
package app.ui.callback

internal class SearchTextObserver(val fragment: SearchPagerFragment): Function1<String?, Unit> {
    override fun invoke(q: String?) {
        fragment.openPopupWeb(q, true)
    }
}
