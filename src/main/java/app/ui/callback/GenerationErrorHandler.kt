/*
 * On an error code, stops the progress and loading state, shows the empty message, then shows an
 * error dialog for that code.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel

class GenerationErrorHandler(
    val fragment: GenerationFragment,
    val viewModel: GenerationViewModel
) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        fragment.hideProgress()
        viewModel.isLoading = false
        fragment.showEmptyMessage()

        fragment.showErrorDialog(code, null)
    }
}
