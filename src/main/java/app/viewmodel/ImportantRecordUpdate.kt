/*
 * Replaces the user's home important records by deleting them by user ID, then writing maintenance
 * records and notice records. Each step runs on the IO dispatcher and waits for the previous one,
 * so the delete always finishes before either write.
 */
package app.viewmodel

import app.domain.DeleteByUserIdContinuation
import app.domain.UpdateHomeImportantMaintenanceAction
import app.domain.UpdateHomeImportantNoticeTask
import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun updateImportantRecord(viewModel: HomeViewModel, importantRecords: JSONArray?, recentRecords: JSONArray?) {
    val useCase = viewModel.homeUseCase

    withContext(Dispatchers.IO) {
        DeleteByUserIdContinuation(useCase)()
    }

    // A null or empty array skips its write, so after the delete nothing of that kind is stored.
    importantRecords?.takeIf { it.length() > 0 }?.let {

        withContext(Dispatchers.IO) {
            UpdateHomeImportantMaintenanceAction(useCase, it)()
        }
    }

    recentRecords?.takeIf { it.length() > 0 }?.let {

        withContext(Dispatchers.IO) {
            UpdateHomeImportantNoticeTask(useCase, it).run()
        }
    }
}
