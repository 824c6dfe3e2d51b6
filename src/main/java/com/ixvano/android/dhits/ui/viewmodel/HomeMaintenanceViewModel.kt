package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.MaintenanceHolder
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONArray
import org.json.JSONObject

class HomeMaintenanceViewModel(private val homeMaintenanceUseCase: MaintenanceHolder)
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

}
