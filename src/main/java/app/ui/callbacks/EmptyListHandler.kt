/*
 * On an empty result, shows the common empty message if the fragment is still attached. It stops
 * the refresh spinner in either case.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

public class EmptyListHandler(
    private val fragment: MusicTrackFragment,
) : Function1<Unit, Unit> {
    override fun invoke(t: Unit) {
        val context = fragment.context
        if (context != null) {
            val str = context.getString(R.string.empty_common)
            fragment.setEmptyMessage(str)
        }
        fragment.binding.swipeRefresh.isRefreshing = false
    }
}
