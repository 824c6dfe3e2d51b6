package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.Result
import app.domain.MyHitsUseCase
import app.domain.UserStatusChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Read-only views over private sources: the deleted list, the selected count, a result code, the
 * total count and a Unit event sent on delete.
 */
class DeletedMyHitsViewModel constructor(
    private val myHitsUseCase: MyHitsUseCase,
    val loginUseCase: UserStatusChecker
) : ViewModel() {
    private val myHitsSource: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val myHits: LiveData<List<AdapterItem>> = myHitsSource
    private val selectedCountSource: MutableLiveData<Int> = MutableLiveData()
    val selectedCount: LiveData<Int> = selectedCountSource
    private val resultCodeSource: MutableLiveData<Int> = MutableLiveData()
    val resultCode: LiveData<Int> = resultCodeSource
    private val totalCountSource: MutableLiveData<Int> = MutableLiveData()
    val totalCount: LiveData<Int> = totalCountSource
    private val deleteEventSource: MutableLiveData<Unit> = MutableLiveData()
    val deleteEvent: LiveData<Unit> = deleteEventSource

    /**
     * Reads the removed (hidden) My Hits stored on this device.
     */
    fun deletedMyHitsSync() {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) { myHitsUseCase.myHitsRepository.getDeletedMyHitsMusics() }
            totalCountSource.value = items.size
            selectedCountSource.value = 0
            myHitsSource.value = items
        }
    }

    /**
     * Counts the songs checked to come back.
     */
    fun updateSelectedCount(items: List<AdapterItem>?) {
        selectedCountSource.value = items?.count { (it["music"] as Music?)?.myHits?.isDisplay == true } ?: 0
    }

    /**
     * Sends the order again with the checked songs shown, after the songs shown now.
     */
    fun restore(items: List<AdapterItem>) {
        viewModelScope.launch {
            val shown = withContext(Dispatchers.IO) { myHitsUseCase.myHitsRepository.getMyHitsMusics() }
            // Shown songs first, then the removed ones, each with its (possibly changed) flag.
            val order = (shown + items).mapNotNull { (it["music"] as Music?)?.myHits }
                .map { Pair<Long?, Boolean>(it.myHitsId, it.isDisplay) }
            val result = withContext(Dispatchers.IO) { myHitsUseCase.myHitsApiRepository.requestOrderAsync(order) }
            if (result is Result.Success<*>) {
                // The server's answer is the whole list: it replaces the stored one.
                myHitsUseCase.preserveMyHitsAll(result.data as JSONObject)
                deleteEventSource.value = Unit
            } else if (result is Result.Error<*>) {
                resultCodeSource.value = result.errorCode
            }
        }
    }
}
