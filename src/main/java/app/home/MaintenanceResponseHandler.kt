/*
 * Routes a maintenance response together with its refresh flag. Only a non-empty maintenanceList
 * goes to makeMaintenance; every other case clears the maintenance item and passes the data
 * straight to analyzeMaintenanceJson.
 */
package app.home

import org.json.JSONArray
import org.json.JSONObject

class MaintenanceResponseHandler(val owner: HomeFragment) :
    (Pair<JSONObject, Boolean>) -> Unit {
    override operator fun invoke(result: Pair<JSONObject, Boolean>) {
        val data: JSONObject = result.first
        val refresh: Boolean = result.second
        try {
            if (data.isNull("maintenanceList")) {
                owner.maintenanceViewModel.maintenanceItem = null
                owner.analyzeMaintenanceJson(data, refresh)
            } else {
                val maintenanceList: JSONArray? = data.optJSONArray("maintenanceList")
                // optJSONArray gives null for a value that is not an array, and null counts as
                // length 0, so it takes the same path as an empty list.
                if ((maintenanceList?.length() ?: 0) > 0) {
                    owner.maintenanceViewModel.makeMaintenance(data, refresh)
                } else {
                    owner.maintenanceViewModel.maintenanceItem = null
                    owner.analyzeMaintenanceJson(data, refresh)
                }
            }
        } catch (e: Exception) {
            // Any exception falls back to the no-maintenance path, with the same data and flag.
            owner.maintenanceViewModel.maintenanceItem = null
            owner.analyzeMaintenanceJson(data, refresh)
        }
    }
}
