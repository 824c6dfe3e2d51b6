/*
 * Result callback for DAccountAuthViewModel that posts a logout event and resets the stored
 * refresh date to 0.
 */
package app.viewmodel

import app.livedata.Event
import app.session.AppContextHolder
import com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel

/**
 * DAccountAuthViewModel 向けの結果コールバック。
 */
class DAccountAuthCallback(
    private val viewModel: DAccountAuthViewModel
) : AppContextHolder.ResultCallback {

    /**
     * The result code is never inspected, so every call runs both steps.
     */
    override fun onResult(result: Int) {
        viewModel.logoutEventSource.value = Event(Unit)

        // dアカウント認証のリフレッシュ日時をリセット
        viewModel.preferenceUseCase.repository.saveDAccountAuthRefreshDate(0L)
    }
}
