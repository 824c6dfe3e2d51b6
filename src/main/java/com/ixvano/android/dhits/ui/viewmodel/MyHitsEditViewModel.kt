package com.ixvano.android.dhits.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.LifecycleHolder
import app.domain.MyHitsSortController
import app.domain.MyHitsUseCase
import app.viewmodel.MyHitsFetchJob
import app.viewmodel.MyHitsOrderJob
import kotlinx.coroutines.launch

/**
 * MyHitsEditViewModel
 */
class MyHitsEditViewModel(
    val application: Application?,
    val myHitsUseCase: MyHitsUseCase,
    val preferenceUseCase: MyHitsSortController,
    val lifecycleUseCase: LifecycleHolder
) : ViewModel() {

    /**
     * mutable items
     */
    val mutableItems = MutableLiveData<List<AdapterItem>>()
    /**
     * items
     */
    val items: LiveData<List<AdapterItem>> get() = mutableItems
    /**
     * mutable status
     */
    val mutableStatus = MutableLiveData<Int>()
    /**
     * status
     */
    val status: LiveData<Int> get() = mutableStatus
    /**
     * mutable error code
     */
    val mutableErrorCode = MutableLiveData<Int>()
    /**
     * error code
     */
    val errorCode: LiveData<Int> get() = mutableErrorCode
    /**
     * mutable progress
     */
    val mutableProgress = MutableLiveData<Int>()
    /**
     * progress
     */
    val progress: LiveData<Int> get() = mutableProgress
    /**
     * mutable refresh
     */
    val mutableRefresh = MutableLiveData<Unit>()
    /**
     * refresh
     */
    val refresh: LiveData<Unit> get() = mutableRefresh
    /**
     * The stored My Hits as fetched; the edits (order, shown or hidden) are made in this list and
     * it is what the order request sends.
     */
    val beforeItems = ArrayList<AdapterItem>()
    /**
     * selected items
     */
    val selectedItems: MutableList<AdapterItem> get() = beforeItems

    /** Whether the app is in the background (the move to the library then waits). */
    val appStateHolder: LifecycleHolder get() = lifecycleUseCase

    /**
     * Reads the stored My Hits in their own order.
     */
    fun fetch() {
        viewModelScope.launch { MyHitsFetchJob(this@MyHitsEditViewModel).execute() }
    }

    /**
     * The complete button: sends the new order and the hidden songs to the server.
     */
    fun updatePlaylist() {
        viewModelScope.launch { MyHitsOrderJob(this@MyHitsEditViewModel).execute() }
    }
}
