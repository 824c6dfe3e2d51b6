/*
 * Replaces the recommend-artist list with a single message row for the not-logged-in state and
 * ends the swipe refresh.
 */
package app.ui.callback

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * RecommendArtistFragment's observer logic that shows the not-logged-in empty message.
 */
internal class EmptyMessageHandler(
    private val fragment: SearchRecommendArtistFragment,
) : (Unit?) -> Unit {
    override fun invoke(unused: Unit?) {
        fragment.run {
            context?.run {
                val item = AdapterItem(297) // empty view
                item["message"] = getString(R.string.empty_non_login)
                val list = arrayListOf(item)
                // The items are set through the fragment's handler, so the list changes when that
                // handler runs the post, not during this call.
                handler.post {
                    setMessageItems(list)
                }
            }
            // This is outside the context check, so the spinner stops even when the fragment has
            // no context and no message row is built.
            binding.swipeRefresh.isRefreshing = false
        }
    }
}
