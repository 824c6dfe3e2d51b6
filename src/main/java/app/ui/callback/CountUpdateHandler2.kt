package app.ui.callback

/**
 * The count is ignored; only the refresh indicator and the empty message are updated.
 */
internal class CountUpdateHandler2(private val fragment: HostComponentN) : (Int?) -> Unit {
    override fun invoke(count: Int?) {
        fragment.stopRefreshing()
        fragment.postEmptyMessage()
    }
}
