package app.ui.callback

/**
 * Forwards each observed URL, possibly null, to openPopupWeb with false.
 */
internal class SearchTextHandler(private val fragment: SearchPagerFragment) : (String?) -> Unit {
    override fun invoke(url: String?) {
        fragment.openPopupWeb(url, false)
    }
}
