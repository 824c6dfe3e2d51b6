package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.SearchDataSource
import app.viewmodel.freeWordVideoProgramsRequest
import com.ixvano.android.dhits.data.AdapterItem
import helper.AppHelper
import kotlinx.coroutines.launch

/**
 * The video programs found for a free word (search_freeword_programs_video), page by page.
 */
class VideoProgramViewModel(
    val searchUseCase: SearchDataSource,
    val repository: AppHelper
) : ViewModel() {
    var isLoading = false
    var hasMore = true

    /** Every row shown so far. */
    var items = mutableListOf<AdapterItem>()

    /** One page: its rows and whether it starts the list again (reload). */
    val itemsState = MutableLiveData<Pair<MutableList<AdapterItem>, Boolean>>()
    val itemsLiveData: MutableLiveData<Pair<MutableList<AdapterItem>, Boolean>> = itemsState

    /** A failed request's error code (network, server). */
    val pageIndex = MutableLiveData<Int>()
    val pageIndexLiveData: MutableLiveData<Int> = pageIndex

    /** A request the server answered with an error result. */
    val totalCount = MutableLiveData<Int>()
    val totalCountLiveData = totalCount

    fun loadItems(freeWord: String?, reload: Boolean) {
        // A call made while a load is still running is dropped, not queued.
        if (isLoading) return
        isLoading = true
        // Reload restarts at offset 0; otherwise the next page starts at the item count already
        // held, e.g. 20 held items gives page 20.
        val page = if (reload) 0 else items.size
        // Launched in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            freeWordVideoProgramsRequest(freeWord ?: "", page, reload)
        }
    }
}
