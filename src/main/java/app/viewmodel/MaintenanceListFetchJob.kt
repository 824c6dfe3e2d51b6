/*
 * Runs the maintenance-list action on the IO dispatcher and assigns its result to the view model's
 * LiveData back on the caller's context.
 */
package app.viewmodel

import app.domain.FetchMaintenanceListAction
import com.ixvano.android.dhits.ui.viewmodel.MaintenanceListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchMaintenanceListJob(viewModel: MaintenanceListViewModel) {
    viewModel.mutableMaintenanceList.value = withContext(Dispatchers.IO) {
        FetchMaintenanceListAction(viewModel.maintenanceListUseCase).invoke()
    }
}
