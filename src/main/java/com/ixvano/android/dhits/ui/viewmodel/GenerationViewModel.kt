/*
 * Keeps the state of the generation search tab. At construction it builds the generation choices
 * from a string array and marks the stored generation as chosen. loadPrograms blocks overlapping
 * requests with isLoading and hands an offset to generationRequest. analyzeJson turns a
 * programList into adapter items, which either replace programItems or are appended to it, and
 * posts the outcome. The members below analyzeJson expose the same state and calls under other
 * names.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.coroutines.LiveDataHelper
import app.domain.SearchDataSource
import helper.AppHelper
import app.viewmodel.generationRequest
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.SingleChoice
import com.ixvano.android.dhits.data.outline.Program
import org.json.JSONException
import org.json.JSONObject

class GenerationViewModel(val searchUseCase: SearchDataSource, appHelper: AppHelper) : ViewModel()
{
    var isFirstLoad: Boolean = true
    var isLoading: Boolean = false
    var fromApi: Boolean = false
    var forceApiRefresh: Boolean = false

    val fetchLimit = 10
    val refreshLimit: Int = 11
    var programItems: List<AdapterItem> = emptyList()
    val choiceItems: ArrayList<AdapterItem>

    val searchGenerationTextLiveData = MutableLiveData<String>()
    val searchGenerationText: LiveData<String> = searchGenerationTextLiveData

    /** Generation analyze result */
    val analyzeResultLiveData: MutableLiveData<AnalyzeJsonData?> = LiveDataHelper.createLiveData()
    val analyzeResult: LiveData<AnalyzeJsonData?> = analyzeResultLiveData

    val jsonLiveData = MutableLiveData<JSONObject>()
    val json: LiveData<JSONObject> = jsonLiveData

    val generationIdLiveData = MutableLiveData<Int>()
    val generationId: LiveData<Int> = generationIdLiveData

    // Generation select result
    val generationSelectLiveData = MutableLiveData<Int>()
    val generationSelect: LiveData<Int> = generationSelectLiveData


    init
    {
        // The stored generation id decides both which choice gets isValid and which text
        // selectChoice shows.
        val tmpGenId = searchUseCase.preferenceRepository.searchGeneration
        val tmpGen = appHelper.getStringArray(R.array.search_generation_spinner)
        val tmpList = ArrayList<AdapterItem>()
        for (g in listOf(*tmpGen))
        {
            // Splits each entry on the full-width bar into category, id and text, dropping
            // trailing empty pieces. For example, "A｜3｜x" gives c="A", id=3 and t="x". An entry
            // with fewer than three pieces, or a non-numeric id, throws.
            val strings = Regex("｜").split(g).dropLastWhile { it.isEmpty() }.toTypedArray()
            val c = strings[0]
            var id = strings[1].toInt()
            val t = strings[2]
            val type: Int
            // Entries with category "H" get id -1, whatever their string holds, so they are marked
            // valid only when the stored generation is -1.
            if (TextUtils.equals("H", c))
            {
                type = 282
                id = -1
            }
            else
            {
                type = 283
            }

            val choice = SingleChoice()
            choice.id = id
            choice.category = c
            choice.text = t
            choice.isValid = tmpGenId == choice.id

            val item = AdapterItem(type)
            item["single_choice"] = choice
            tmpList.add(item)
        }

        // Runs before choiceItems is assigned, so it works on the local list passed in.
        selectChoice(tmpGenId, tmpList)
        choiceItems = tmpList
    }

    /**
     * Only the first choice whose id matches sets the text. With no match,
     * searchGenerationTextLiveData keeps its old value. Setting .value requires the main thread.
     */
    fun selectChoice(generationId: Int, choices: ArrayList<AdapterItem>)
    {
        val id = generationId
        val tmp = choices
        for (i in tmp.indices)
        {
            val single = tmp[i]["single_choice"] as SingleChoice?
            if (single != null && single.id == id)
            {
                searchGenerationTextLiveData.value = single.text
                break
            }
        }
    }

    /**
     * @param isRefresh whether refresh or fetch more
     */
    fun loadPrograms(isRefresh: Boolean)
    {
        // While a request is marked as running, further calls return without starting another.
        if (isLoading)
            return
        
        // A refresh starts at 0; fetching more starts after the items held. For example, with 20
        // programs shown the offset is 20.
        val offset = if (isRefresh) 0 else programItems.size
        isLoading = true

        viewModelScope.launch { generationRequest(offset, isRefresh) }
    }

    /**
     * analyze json and post the result to live data
     */
     fun analyzeJson(isRefresh: Boolean, fromApi: Boolean, json: JSONObject, forceApiRefresh: Boolean)
     {
         // With no programList, the call leaves fromApi, forceApiRefresh and programItems
         // unchanged and posts nothing.
         if (json.isNull("programList"))
         {
             return
         }

         this.fromApi = fromApi
         this.forceApiRefresh = forceApiRefresh

         val items = json.getJSONArray("programList")
         val adapterItemList = ArrayList<AdapterItem>()
         // Entries that fail to parse are skipped, so the posted page can be shorter than the
         // array.
         for (i in 0 until items.length())
         {
             try
             {
                 val adapterItem = AdapterItem(251)
                 val program: JSONObject = items.getJSONObject(i)
                 adapterItem.put(
                         "program",
                     Program(program))
                 adapterItemList.add(adapterItem)
             }
             catch (e: JSONException)
             {
                 // continue
             }
         }

         // refresh : clear list & add to empty list
         // fetch more : get old list & add to current list
         val list = if (isRefresh) adapterItemList
                    else programItems.toMutableList().also { it.addAll(adapterItemList) }
         // programItems holds the whole shown list, whereas the posted AnalyzeJsonData carries
         // only this page's items.
         programItems = list

         val result = AnalyzeJsonData(
             isRefresh,
             fromApi,
             json,
             forceApiRefresh,
             adapterItemList)
         // postValue lets analyzeJson be called from a background thread.
         analyzeResultLiveData.postValue(result)
     }

    /**
     * The getters below give the uppercase fields the camel-case names used elsewhere in this
     * class.
     */
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: List<AdapterItem>
    ) {
        val fromApi: Boolean get() = fromAPI
        val forceApiRefresh: Boolean get() = forceAPIRefresh
    }

    /** The programs shown, under the name the item listener reads. */
    val analyzedData: List<AdapterItem> get() = programItems

    /**
     * Under the names EmptyReloadHandler reads, as the other search tabs' view models give them:
     * the list shows stored data (not the API's) that is due for a reload from the API.
     */
    val hasMore: Boolean get() = forceApiRefresh
    /**
     * isRequesting reflects the fromApi value stored by the last analyzeJson that had a
     * programList, not isLoading.
     */
    val isRequesting: Boolean get() = fromApi

    /**
     * processResults and requestItems forward their arguments unchanged.
     */
    fun processResults(isRefresh: Boolean, fromApi: Boolean, json: JSONObject, forceApiRefresh: Boolean) =
        analyzeJson(isRefresh, fromApi, json, forceApiRefresh)

    fun requestItems(isRefresh: Boolean) = loadPrograms(isRefresh)

    /**
     * Shows the stored programs, or loads them when they are due for a refresh; with an adapter
     * already set the items held are not posted again.
     */
    fun checkAnalyze(hasAdapter: Boolean) {
        // this@GenerationViewModel passes the view model rather than the coroutine scope that
        // "this" would mean inside launch.
        viewModelScope.launch { GenerationRequestJson(this@GenerationViewModel, hasAdapter)() }
    }
}
