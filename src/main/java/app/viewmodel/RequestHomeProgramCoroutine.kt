/*
 * Suspending wrapper that forwards the retry flag to the home view model's internal request.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel

suspend fun requestHomeProgramCoroutine(model: HomeViewModel, isRetry: Boolean) {
    model.requestHomeProgramInternal(isRetry)
}
