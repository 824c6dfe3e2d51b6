package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.MaintenanceHolder
import app.viewmodel.maintenanceUpdate
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Maintenance
import com.ixvano.android.dhits.data.Notice
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class HomeMaintenanceViewModel(internal val homeMaintenanceUseCase: MaintenanceHolder)
: ViewModel()
{
    /** maintenance json */
    var maintenanceJson: JSONArray? = null

    /** current maintenance content */
    var maintenanceItem: AdapterItem? = null


    /**
     * analyze result live data
     */
    private val maintenanceLiveData: MutableLiveData<AnalyzeJsonData> = MutableLiveData()
    /**
     * Observers get the read-only view; only this class sets the value.
     */
    val maintenance: LiveData<AnalyzeJsonData> = maintenanceLiveData

    /**
     * Pairs the JSON with whether it came from a refresh, so observers can tell the two cases
     * apart.
     */
    data class AnalyzeJsonData(val isRefresh: Boolean,
                               val json: JSONObject
    )

    /**
     * Builds the maintenance row (at most three entries, in the order given) from the answer's
     * maintenanceList, then hands the answer on.
     */
    fun makeMaintenance(json: JSONObject, isRefresh: Boolean) {
        val list = json.optJSONArray("maintenanceList")
        maintenanceJson = list
        val entries = ArrayList<Notice>()
        if (list != null) {
            for (i in 0 until minOf(list.length(), 3)) {
                list.optJSONObject(i)?.let { entries.add(Notice(it)) }
            }
        }
        maintenanceItem = if (entries.isEmpty()) null else AdapterItem(801).apply { put("maintenance", entries) }
        maintenanceLiveData.value = AnalyzeJsonData(isRefresh, json)
    }

    /**
     * Keeps the shown maintenance entries in the maintenance table, where the menu lists them.
     */
    fun updateMaintenance() {
        viewModelScope.launch { maintenanceUpdate() }
    }

    /**
     * An answer without maintenanceList gets the newest entries of the local maintenance table in
     * its place. Reads the database: call off the main thread.
     */
    fun attachLocalMaintenance(json: JSONObject) {
        if (!json.isNull("maintenanceList")) {
            return
        }
        val list = JSONArray()
        for (row in homeMaintenanceUseCase.maintenanceRepository.fetchMaintenanceList()) {
            val maintenance = row["maintenance"] as? Maintenance ?: continue
            val link = JSONObject()
                .put("linkName", maintenance.linkName)
                .put("linkUrl", maintenance.linkUrl)
                .put("linkImageUrl", maintenance.linkImageUrl)
            list.put(
                JSONObject()
                    .put("feedId", maintenance.feedId)
                    .put("openDate", maintenance.openDate)
                    .put("title", maintenance.title)
                    .put("text", maintenance.text)
                    .put("linkUrlList", JSONArray().put(link))
            )
        }
        if (list.length() > 0) {
            json.put("maintenanceList", list)
        }
    }
}
