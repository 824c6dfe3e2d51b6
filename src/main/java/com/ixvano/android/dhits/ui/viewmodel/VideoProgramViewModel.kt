package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AppHelper
import app.domain.SearchDataSource
import app.viewmodel2.FreeWordVideoProgramsRequest
import com.ixvano.android.dhits.data.AdapterItem
import kotlinx.coroutines.launch

class VideoProgramViewModel(
    val searchUseCase: SearchDataSource,
    val repository: AppHelper?
) : ViewModel() {
    var isLoading = false
    var hasMore = true
    var items = mutableListOf<AdapterItem>()
    val itemsState = MutableLiveData<Pair<List<AdapterItem>, Boolean>>()
    val itemsLiveData: MutableLiveData<Pair<List<AdapterItem>, Boolean>> = itemsState

    val pageIndex = MutableLiveData<Int>()
    val pageIndexLiveData: MutableLiveData<Int> = pageIndex

    val totalCount = MutableLiveData<Int>()
    val totalCountLiveData = totalCount


    fun loadItems(freeWord: String, reload: Boolean) {
        // A call made while a load is still running is dropped, not queued; only the shown code
        // sets the flag true.
        if (isLoading) return
        isLoading = true
        // Reload restarts at offset 0; otherwise the next page starts at the item count already
        // held, e.g. 20 held items gives page 20.
        val page = if (reload) 0 else items.size
        // Launched in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch{
            FreeWordVideoProgramsRequest().execute(
                this@VideoProgramViewModel, freeWord, page, reload
            )

        }
    }
}
