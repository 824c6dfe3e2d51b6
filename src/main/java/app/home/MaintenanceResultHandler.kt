/*
 * Unpacks analyzed maintenance data and hands its JSON and refresh flag to analyzeMaintenanceJson.
 */
package app.home

import com.ixvano.android.dhits.ui.viewmodel.HomeMaintenanceViewModel

class MaintenanceResultHandler(val owner: HomeFragment) :
    (HomeMaintenanceViewModel.AnalyzeJsonData) -> Unit {
    override operator fun invoke(result: HomeMaintenanceViewModel.AnalyzeJsonData) {
        owner.analyzeMaintenanceJson(result.json, result.isRefresh)
    }
}
