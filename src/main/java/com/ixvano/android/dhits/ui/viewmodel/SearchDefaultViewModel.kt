/*
 * Stores tab lists in the search table and tracks when each search data type may be refreshed
 * again. On a refresh, updateSearchData replaces a type's rows, moves its refresh date forward and
 * signals updated when done; otherwise it appends through SearchAddJsonCoroutine. canForceRefresh
 * compares the stored refresh date with the clock and the connectivity state, and publishes the
 * answer on forceRefreshable. The onScrolled-style methods, cacheItems, loadPickupContents,
 * onItemsLoaded and updateResults only forward to notifyScrolled or updateSearchData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.SearchDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.coroutines.LiveDataHelper
import org.json.JSONObject
import app.viewmodel.SearchAddJsonCoroutine
import app.viewmodel.SearchNotifyScrolledCoroutine
import app.viewmodel.SearchUpdateRefreshDateCoroutine
import java.util.Calendar

@StabilityInferred(parameters = 0)
class SearchDefaultViewModel(val searchUseCase: SearchDataSource) : ViewModel() {
    var refreshFlag = false
    val updated = MutableLiveData<Unit>()
    val observableUpdated: MutableLiveData<Unit> = updated
    /**
     * Starts at false, so observers see a defined value before canForceRefresh first finishes.
     */
    val forceRefreshable: MutableLiveData<Boolean?> = LiveDataHelper.createLiveData<Boolean>().apply {
        value = false
    }
    val observableForceRefreshable: MutableLiveData<Boolean?> = forceRefreshable

    fun canForceRefresh(type: Int) {
        viewModelScope.launch {
            // The repository read runs on the IO dispatcher, and the answer is sent back with
            // postValue.
            val refreshDate = withContext(Dispatchers.IO) {
                searchUseCase.refreshDateRepository.findRefreshDate(type)
            }
            // The result is true only when the stored refresh time in milliseconds has passed and
            // the device is online; for example, a time one minute in the past while offline still
            // gives false.
            forceRefreshable.postValue(System.currentTimeMillis() > refreshDate && searchUseCase.connectivityRepository.isOnline())
        }
    }

    fun emptyMessage(): String = searchUseCase.resourcesRepository.getString(R.string.empty_common)

    fun notifyScrolled(position: Int, referer: String?) {
        // A null referer ends the call with nothing reported.
        referer?: return
        SearchNotifyScrolledCoroutine.notifyScrolled(this, position, referer)
    }

    fun updateSearchData(
        displayList: List<AdapterItem>,
        isRefresh: Boolean,
        json: JSONObject,
        type: Int,
        position: Int,
        isProgramList: Boolean = true
    ) {
        // A list made only of the type 297 empty-message row, as analyzeJson builds when nothing
        // parsed, is not stored.
        if (displayList.size == 1 && displayList[0].type == 297) return
        viewModelScope.launch {
            // When isRefresh is true, old rows for this type are removed before the new json is written,
            // so stale entries do not remain.
            if (isRefresh) {
                withContext(Dispatchers.IO) {
                    searchUseCase.searchRepository.deleteSearchDataByType(type)
                }
            }
            if (!isRefresh) {
                // When isRefresh is false, this only appends; nothing is deleted and the refresh date is
                // left as it was.
                SearchAddJsonCoroutine.addJson(isProgramList, json, this@SearchDefaultViewModel, position, type)
            } else {
                // updateRefreshDate launches its own coroutine, so the date write is not awaited
                // before the data write below.
                updateRefreshDate(this@SearchDefaultViewModel, position)
                withContext(Dispatchers.IO) {
                   searchUseCase.searchRepository.updateSearchData(type, json)
                }
                // This is set on viewModelScope's main dispatcher only after the IO write returns,
                // so observers can read the stored rows.
                updated.value = Unit
            }
        }
    }

    val searchDefaultUseCase: SearchDataSource get() = searchUseCase

    /** Set once the list's scroll has been reported, so it is reported only once. */
    var scrollRequested = false

    val searchDataUpdated: MutableLiveData<Unit> get() = updated

    fun getEmptyMessage(): String = emptyMessage()

    fun onScrolled(position: Int, referer: String?) = notifyScrolled(position, referer)
    fun onListScrolled(position: Int, referer: String?) = notifyScrolled(position, referer)
    fun onScroll(position: Int, referer: String?) = notifyScrolled(position, referer)
    fun trackScroll(position: Int, referer: String?) = notifyScrolled(position, referer)

    fun cacheItems(displayList: List<AdapterItem>, isRefresh: Boolean, json: JSONObject, type: Int, position: Int) =
        updateSearchData(displayList, isRefresh, json, type, position)

    fun loadPickupContents(displayList: List<AdapterItem>, isRefresh: Boolean, json: JSONObject, type: Int, position: Int) =
        updateSearchData(displayList, isRefresh, json, type, position)

    /** Stores a tab's list loaded from the API under its search data type. */
    fun onItemsLoaded(displayList: List<AdapterItem>, isRefresh: Boolean, json: JSONObject, type: Int, position: Int) =
        updateSearchData(displayList, isRefresh, json, type, position)

    companion object {
        /** Stores a tab's list loaded from the API under its search data type. */
        @JvmStatic
        fun updateResults(model: SearchDefaultViewModel, displayList: List<AdapterItem>, isRefresh: Boolean, json: JSONObject, type: Int, position: Int) =
            model.updateSearchData(displayList, isRefresh, json, type, position)

        // Does the same as updateRefreshDate.
        @JvmStatic
        fun updatePosition(model: SearchDefaultViewModel, position: Int) = updateRefreshDate(model, position)

        @JvmStatic
        fun updateRefreshDate(model: SearchDefaultViewModel, position: Int) {
            // The next refresh date is now plus searchRefreshInterval minutes; at 12:00 with an
            // interval of 30 it is 12:30.
            val refreshDate: Calendar = Calendar.getInstance().apply {
                add(
                    Calendar.MINUTE,
                    model.searchUseCase.preferenceRepository.searchRefreshInterval
                )
            }
            model.viewModelScope.launch { SearchUpdateRefreshDateCoroutine.updateRefreshDate(model, position, refreshDate) }
        }
    }
}
