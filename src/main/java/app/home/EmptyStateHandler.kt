/*
 * Handles a failed load given a status code by hiding the loading indicator and showing the error
 * dialog. When there are no pending items, it stores a single empty-message item and posts a
 * refresh of it.
 */
package app.home

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

internal class EmptyStateHandler(
    private val fragment: HomeFragment
) : Function1<Int, Unit> {
    override fun invoke(statusCode: Int) {
        fragment.hideLoading()
        fragment.showErrorDialog(statusCode, null)
        val ctx = fragment.context
        ctx?.let { context ->
            // Nothing to show yet: display the common empty message instead
            if (fragment.homeViewModel.pendingAdapterItems.isEmpty()) {
                val item = AdapterItem(297)
                item.put("message", context.getString(R.string.empty_common))
                fragment.homeViewModel.pendingAdapterItems = listOf(item)
                // The refresh is posted to the fragment's handler queue. If the handler is null,
                // the item is still stored but no refresh is posted.
                fragment.handler?.post { fragment.refreshPendingAdapterItems(context, item) }
            }
        }
    }
}
