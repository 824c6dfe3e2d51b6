package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.HomeNoticeCountContinuation
import app.domain.NoticeUseCase
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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

    /**
     * Builds the notice row (at most three notices, in the order given) from the answer's
     * noticeList, then hands the answer on.
     */
    fun makeNotice(json: JSONObject, isRefresh: Boolean) {
        val list = json.optJSONArray("noticeList")
        noticeJson = list
        val notices = ArrayList<Notice>()
        if (list != null) {
            for (i in 0 until minOf(list.length(), 3)) {
                list.optJSONObject(i)?.let { notices.add(Notice(it)) }
            }
        }
        noticeItem = if (notices.isEmpty()) null else AdapterItem(802).apply { put("notice", notices) }
        noticeLiveData.value = AnalyzeJsonData(isRefresh, json)
    }

    /**
     * Keeps the shown notices in the notice table, where the menu lists them. As for the first
     * sync, notices saved into an empty table count as read.
     */
    fun updateNotice() {
        val list = noticeJson ?: return
        val now = System.currentTimeMillis()
        viewModelScope.launch {
            try {
                val count = HomeNoticeCountContinuation(homeNoticeUseCase)()
                withContext(Dispatchers.IO) {
                    for (i in 0 until list.length()) {
                        homeNoticeUseCase.noticeRepository.saveNotice(Notice(list.getJSONObject(i)), now, count)
                    }
                }
            } catch (e: Exception) {
                // a failed notice update is ignored
            }
        }
    }

    /**
     * An answer without noticeList gets the newest notices of the local notice table in its
     * place. Reads the database: call off the main thread.
     */
    fun attachLocalNotices(json: JSONObject) {
        if (!json.isNull("noticeList")) {
            return
        }
        val list = JSONArray()
        for (row in homeNoticeUseCase.noticeRepository.fetchNoticeList()) {
            val notice = row["notice"] as? Notice ?: continue
            val link = JSONObject()
                .put("linkName", notice.linkName)
                .put("linkUrl", notice.linkUrl)
                .put("linkImageUrl", notice.linkImageUrl)
            list.put(
                JSONObject()
                    .put("feedId", notice.feedId)
                    .put("openDate", notice.openDate)
                    .put("title", notice.title)
                    .put("text", notice.text)
                    .put("linkUrlList", JSONArray().put(link))
            )
        }
        if (list.length() > 0) {
            json.put("noticeList", list)
        }
    }
}
