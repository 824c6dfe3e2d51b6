/*
 * On an error code, stops the swipe-refresh spinner, removes the empty message and shows an error
 * dialog for that code.
 */
package app.ui.callback

class KeywordErrorHandler(
    val fragment: MemoryFragment
) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        fragment.binding.swipeRefresh.isRefreshing = false
        fragment.removeEmptyMessage()

        fragment.showErrorDialog(code, null)
    }
}
