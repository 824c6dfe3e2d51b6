/*
 * On an error code, stops the swipe-refresh spinner, clears the view model's isFetching flag,
 * posts the empty message and shows an error dialog for the code.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel

class ProgramRankingErrorHandler(
    val fragment: ProgramRankingFragment,
    val viewModel: ProgramRankingViewModel
) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        fragment.binding.swipeRefresh.isRefreshing = false
        viewModel.isFetching = false
        fragment.postEmptyMessage()

        fragment.showErrorDialog(code, null)
    }
}
