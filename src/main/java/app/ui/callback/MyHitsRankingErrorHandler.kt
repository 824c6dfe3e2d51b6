/*
 * On an error code, stops the swipe-refresh spinner and clears the view model's loading flag. It
 * then shows the empty message if the fragment needs it, followed by an error dialog for the code.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel

class MyHitsRankingErrorHandler(
    val fragment: MyHitsRankingSearchFragment,
    val viewModel: MyHitsRankingViewModel
) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        fragment.binding.swipeRefresh.isRefreshing = false
        viewModel.isLoading = false
        fragment.showEmptyMessageIfNeeded()

        fragment.showErrorDialog(code, null)
    }
}
