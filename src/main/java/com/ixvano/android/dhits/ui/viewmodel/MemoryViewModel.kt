/*
 * Backs a memories screen that picks a year and month and shows a memory list. On construction it
 * builds the year and month choice lists from string resources and the stored search year and
 * month, and sets the matching labels. Fetches go through one fetching flag shared by
 * fetchMemories, reset, isLoading and isRefreshing. Parsed JSON passes through loadMemories, which
 * saves the year and month to preferences and then hands the list to MemoryJsonAnalyzer on a
 * background dispatcher.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.SingleChoice
import app.domain.MyHitsSortController
import app.domain.SearchDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.viewmodel.memoriesRequest
import org.json.JSONObject
import helper.AppHelper
import java.util.Calendar

class MemoryViewModel(
    val searchUseCase: SearchDataSource,
    val preferenceUseCase: MyHitsSortController,
    private val resources: AppHelper
) : ViewModel() {
    var memoryItems: List<AdapterItem> = emptyList()

    var fromApi = false

    var forceApiRefresh = false

    val yearRangeSize = 9

    val monthCount = 12

    /**
     * Single guard flag for the whole screen; isLoading and isRefreshing read and write this same
     * field, so setting either changes both.
     */
    var fetching = false

    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: List<AdapterItem>
    ) {
        /**
         * Read-only aliases that expose the constructor flags under camel-case names.
         */
        val fromApi: Boolean get() = fromAPI
        val forceApiRefresh: Boolean get() = forceAPIRefresh
    }

    val repository: SearchDataSource get() = searchUseCase

    /** The request flag under the names the tab's handlers use. */
    var isLoading: Boolean
        get() = fetching
        set(value) { fetching = value }
    var isRefreshing: Boolean
        get() = fetching
        set(value) { fetching = value }

    /** The list shown from storage may need a refresh from the API. */
    val canLoadMore: Boolean get() = !fromApi && forceApiRefresh

    /**
     * Clears the guard first, so a new fetch starts even if an earlier one left the flag set.
     */
    fun reset() {
        fetching = false
        fetchMemories()
    }

    /** Shows the stored memories, or loads them when they are due for a refresh. */
    fun loadJson(hasAdapter: Boolean) {
        viewModelScope.launch { MemoryJsonRequest(this@MemoryViewModel, hasAdapter).request() }
    }

    val mutableAnalysis = MutableLiveData<AnalyzeJsonData>()
    val analysis: MutableLiveData<AnalyzeJsonData>
        get() = mutableAnalysis

    private val mutableYearLabel = MutableLiveData<String>()
    val yearLabel: MutableLiveData<String>
        get() = mutableYearLabel

    private val mutableMonthLabel = MutableLiveData<String>()
    val monthLabel: MutableLiveData<String>
        get() = mutableMonthLabel

    val mutableJson = MutableLiveData<JSONObject>()
    val json: MutableLiveData<JSONObject>
        get() = mutableJson

    val mutableSelectedIndex = MutableLiveData<Int>()
    val selectedIndex: MutableLiveData<Int>
        get() = mutableSelectedIndex

    val mutableDisplayIndex = MutableLiveData<Int>()
    val displayIndex: MutableLiveData<Int>
        get() = mutableDisplayIndex

    val yearChoices: ArrayList<AdapterItem>
    val monthChoices: ArrayList<AdapterItem>

    /**
     * Runs after the LiveData fields above are initialised, which the build methods need because
     * they set the year and month labels; moving this block above those fields would make them
     * write to null fields.
     */
    init {
        yearChoices = buildYearChoices()
        monthChoices = buildMonthChoices()
    }

    fun fetchMemories() {
        // A second call while a fetch is flagged is dropped; nothing in this class clears the flag
        // except reset and the isLoading/isRefreshing setters.
        if (fetching)
            return
        fetching = true
        viewModelScope.launch {
            memoriesRequest(true)
        }
    }

    fun loadMemories(
        isRefresh: Boolean,
        fromApi: Boolean,
        json: JSONObject,
        forceApiRefresh: Boolean
    ) {
        // The flags are stored before the empty check, so even a response with no data updates
        // canLoadMore.
        this.fromApi = fromApi
        this.forceApiRefresh = forceApiRefresh
        // Returns only when all three keys are absent or null; if just some are missing, the
        // getInt or getJSONArray below throws JSONException.
        if (json.isNull("year") && json.isNull("month") && json.isNull("memoryList"))
            return
        val year = json.getInt("year")
        preferenceUseCase.preferenceRepository.saveSearchedYear(year)
        val month = json.getInt("month")
        preferenceUseCase.preferenceRepository.saveSearchedMonth(month)
        val memoryList = json.getJSONArray("memoryList")
        val returnList: ArrayList<AdapterItem> = arrayListOf()
        // The analyzer gets an empty list to fill and runs on Dispatchers.Default, off the main
        // thread.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                MemoryJsonAnalyzer(memoryList, returnList, this@MemoryViewModel, isRefresh, fromApi, json, forceApiRefresh).analyze()
            }
        }
    }

    fun buildYearChoices(): ArrayList<AdapterItem> {
        val memoryYear = preferenceUseCase.preferenceRepository.searchedYear
        val returnList: ArrayList<AdapterItem> = arrayListOf()
        val yearList: MutableList<String> = mutableListOf()
        val calendar = Calendar.getInstance()
        val yearNow = calendar[Calendar.YEAR]
        // Years from 1930 up to 13 years before now, listed newest first
        val lowerLimit = yearNow - 13
        // With the current year Y, this yields one entry for each year from 1930 to Y-13; if Y-13
        // were below 1930 the range would be empty and so would the list.
        for (i in 1930..lowerLimit)
            yearList += resources.getString(R.string.year, i)
        yearList.reverse()
        yearList.forEach {
            val value = SingleChoice()
            // Relies on the formatted year string beginning with the four-digit year; any other
            // format makes toInt throw NumberFormatException.
            val v = it.substring(0, 4)
            value.id = v.toInt()
            value.text = it
            value.isValid = memoryYear == value.id
            val item = AdapterItem(283)
            item.put("single_choice", value)
            returnList.add(item)
        }
        val size = returnList.size
        // Sets the label from the first choice matching the stored year; if none matches, the
        // label keeps its previous value.
        for (i in 0 until size) {
            val choice = returnList[i]["single_choice"] as SingleChoice?
            if (choice != null && choice.id == memoryYear) {
                mutableYearLabel.value = choice.text
                break
            }
        }
        return returnList
    }

    fun buildMonthChoices(): ArrayList<AdapterItem> {
        val memoryMonth = preferenceUseCase.preferenceRepository.searchedMonth
        val returnList: ArrayList<AdapterItem> = arrayListOf()
        val monthList: MutableList<String> = mutableListOf()
        for (i in 1..monthCount) {
            monthList += resources.getString(R.string.month, i)
        }
        monthList.forEach { value ->
            val month = SingleChoice()
            // Drops the fixed suffix from the formatted string and parses what is left, so the
            // month resource must format to the number followed by exactly that suffix.
            month.id = value.replace("月 生まれ", "", false).toInt()
            month.text = value
            month.isValid = memoryMonth == month.id
            val item = AdapterItem(283)
            item.put("single_choice", month)
            returnList.add(item)
        }
        val size = returnList.size
        for (i in 0 until size) {
            val choice = returnList[i]["single_choice"] as SingleChoice?
            if (choice != null && choice.id == memoryMonth) {
                mutableMonthLabel.value = choice.text
                break
            }
        }
        return returnList
    }
}
