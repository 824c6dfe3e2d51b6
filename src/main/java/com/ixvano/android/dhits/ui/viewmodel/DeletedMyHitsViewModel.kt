package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.MyHitsUseCase
import app.domain.UserStatusChecker

/**
 * Read-only views over private sources: the deleted list, the selected count, a result code, the
 * total count and a Unit event sent on delete.
 */
class DeletedMyHitsViewModel constructor(
    private val myHitsUseCase: MyHitsUseCase,
    @Suppress("unused") private val loginUseCase: UserStatusChecker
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

}
