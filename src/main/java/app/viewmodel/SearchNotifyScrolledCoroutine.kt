/*
 * Sends one scroll request per view model, on the first reported position above zero, and marks it
 * in scrollRequested.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

object SearchNotifyScrolledCoroutine {
    @JvmStatic
    fun notifyScrolled(viewModel: SearchDefaultViewModel, position: Int, referer: String) {
        if (!viewModel.scrollRequested && position > 0) {
            viewModel.searchDefaultUseCase.viewApiRepository.requestScroll(referer)
            viewModel.scrollRequested = true
        }
    }
}
