/*
 * On any count value, the fragment stops refreshing and shows its empty message, and the loading
 * flag on the view model passed in at construction is cleared.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel

/**
 * SearchDefaultFragment's music video count observer logic.
 */
internal class MusicVideoCountHandler(
    private val fragment: SearchDefaultFragment,
    private val viewModel: MusicVideoViewModel,
) : (Int?) -> Unit {
    override fun invoke(lastIndex: Int?) {
        fragment.run {
            stopRefreshing()
            showEmptyMessage()
            viewModel.loading = false
        }
    }
}
