package com.ixvano.android.dhits.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.LifecycleHolder
import usecase.MyHitsUseCase
import usecase.PreferenceUseCase

/**
 * MyHitsEditViewModel
 */
class MyHitsEditViewModel(
    val application: Application?,
    val myHitsUseCase: MyHitsUseCase,
    val preferenceUseCase: PreferenceUseCase,
    val lifecycleUseCase: LifecycleHolder
) : ViewModel() {

    /**
     * mutable items
     */
    private val mutableItems = MutableLiveData<List<AdapterItem>>()
    /**
     * items
     */
    val items: LiveData<List<AdapterItem>> get() = mutableItems
    /**
     * mutable status
     */
    private val mutableStatus = MutableLiveData<Int>()
    /**
     * status
     */
    val status: LiveData<Int> get() = mutableStatus
    /**
     * mutable error code
     */
    private val mutableErrorCode = MutableLiveData<Int>()
    /**
     * error code
     */
    val errorCode: LiveData<Int> get() = mutableErrorCode
    /**
     * mutable progress
     */
    private val mutableProgress = MutableLiveData<Int>()
    /**
     * progress
     */
    val progress: LiveData<Int> get() = mutableProgress
    /**
     * mutable refresh
     */
    private val mutableRefresh = MutableLiveData<Unit>()
    /**
     * refresh
     */
    val refresh: LiveData<Unit> get() = mutableRefresh
    /**
     * selected items
     */
    val selectedItems = mutableListOf<AdapterItem>()
}
