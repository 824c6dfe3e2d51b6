/*
 * Observer that sets the view model's title text from the preparing flag. True picks the
 * preparation string and false the processing string, each formatted with the fragment's
 * processText. The fragment must be attached, since its resources are read.
 */
package app.ui

import app.viewmodel.LibraryStatusViewModel

import android.content.res.Resources
import com.ixvano.android.dhits.R

class LoadingTextUpdater(
    private val viewModel: LibraryStatusViewModel,
    private val fragment: LoadingDialogFragment
) : Function1<Boolean?, Unit> {
    override operator fun invoke(preparing: Boolean?) {
        if (preparing!!) {
            val resources: Resources = fragment.resources
            val loadingText = resources.getString(R.string.loading_text_preparation, fragment.processText)
            viewModel.titleText.value = loadingText
        } else {
            val resources: Resources = fragment.resources
            val loadingText = resources.getString(R.string.loading_text_processing, fragment.processText)
            viewModel.titleText.value = loadingText
        }
    }
}
