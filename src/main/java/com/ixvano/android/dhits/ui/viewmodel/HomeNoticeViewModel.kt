package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.NoticeUseCase
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONArray
import org.json.JSONObject

class HomeNoticeViewModel(private val homeNoticeUseCase: NoticeUseCase) : ViewModel()
{
    /** notice json */
    var noticeJson: JSONArray? = null

    /** current notice content */
    var noticeItem: AdapterItem? = null


    /**
     * analyze result live data
     */
    private val noticeLiveData: MutableLiveData<AnalyzeJsonData> = MutableLiveData()
    /**
     * Observers get the read-only view; only this class sets the value.
     */
    val notice: LiveData<AnalyzeJsonData> = noticeLiveData

    /**
     * Pairs the JSON with whether it came from a refresh, so observers can tell the two cases
     * apart.
     */
    data class AnalyzeJsonData(val isRefresh: Boolean,
                               val json: JSONObject
                                )
}
