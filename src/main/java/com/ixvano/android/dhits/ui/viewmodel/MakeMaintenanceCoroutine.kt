/*
 * Turns the maintenanceList array of a home response into one row of type 801 holding a Notice per
 * element. The raw array is stored on HomeMaintenanceViewModel before parsing, so it is replaced
 * even when no entry parses. maintenanceItem is set before makeMaintenance runs.
 */
package com.ixvano.android.dhits.ui.viewmodel

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//メンテナンス表示が必要な場合に、ホームにメンテナンスを表示する。
class MakeMaintenanceCoroutine(
    private val model: HomeMaintenanceViewModel,
    private val json: JSONObject,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke() {
        val metJson: JSONArray?
        var metItem: AdapterItem? = null
        // getJSONArray throws JSONException when the key is absent or not an array. Nothing here
        // catches it, so invoke stops before the model changes.
        metJson = json.getJSONArray("maintenanceList")
        model.maintenanceJson = metJson
        val metMutableList = mutableListOf<Notice>()
        var jsonObject: JSONObject?
        if (metJson != null) {
            for (i in 0 until metJson.length()) {
                // A JSONException for one element skips only that element, and the loop continues
                // with the rest.
                try {
                    jsonObject = metJson.getJSONObject(i)
                    // null の要素があればメンテナンスは表示しない
                    if (jsonObject == null) return
                    metMutableList.add(Notice(jsonObject))
                } catch (e: JSONException) {
                }

            }
        }
        if (!metMutableList.isNullOrEmpty()) {
            metItem = AdapterItem(801).apply {
                put("maintenance", metMutableList)
            }
        }


        if (metItem == null) {
            return
        }
        if (!metItem.isEmpty()) {
            model.maintenanceItem = metItem
        }

        // Published only when at least one maintenance entry was parsed.
        // The view model publishes the answer (and builds its row from it the same way).
        model.makeMaintenance(json, forceRefresh)
    }
}
