package com.ixvano.android.dhits.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.CloudResourceSync
import app.domain.PlayerCallbackRegistry

/**
 * Holds a Unit signal for finished cache deletion and the list of cache items, both exposed
 * read-only.
 */
class DeleteMyHitsCacheViewModel constructor(
    private val application: Application,
    private val cacheDeleteUseCase: CloudResourceSync,
    private val playerUseCase: PlayerCallbackRegistry
) : ViewModel() {
    private val cacheDeleteResultSource: MutableLiveData<Unit> = MutableLiveData()
    val cacheDeleteResult: LiveData<Unit> = cacheDeleteResultSource
    private val cacheItemsSource: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val cacheItems: LiveData<List<AdapterItem>> = cacheItemsSource
}
