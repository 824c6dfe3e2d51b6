/*
 * Starts coroutines that read and delete the locally cached My Hits songs. The work is handed to
 * helper objects that receive this ViewModel and report back through its LiveData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.viewmodel.DeleteMyHitsCachePositiveCoroutine
import app.viewmodel.MyHitsCachedMusicsCoroutine
import com.ixvano.android.dhits.data.CloudResource
import kotlinx.coroutines.launch
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.CloudResourceSync
import app.domain.PlayerCallbackRegistry

class DeleteMyHitsCacheViewModel constructor(
    private val application: Application,
    val cacheDeleteUseCase: CloudResourceSync,
    private val playerUseCase: PlayerCallbackRegistry
) : ViewModel() {
    /**
     * Both sources are public and mutable, so any holder of this ViewModel, including the helpers
     * it passes itself to, can post results.
     */
    val cacheDeleteResultSource: MutableLiveData<Unit> = MutableLiveData()
    val cacheDeleteResult: LiveData<Unit> = cacheDeleteResultSource
    val cacheItemsSource: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val cacheItems: LiveData<List<AdapterItem>> = cacheItemsSource

    /** Reads the My Hits songs whose files are cached on this device. */
    fun getMyHitsCachedMusics() {
        // Each call starts a new coroutine, and nothing here cancels an earlier load that is still
        // running.
        viewModelScope.launch { MyHitsCachedMusicsCoroutine.loadCachedMyHitsMusics(this@DeleteMyHitsCacheViewModel) }
    }

    /** Deletes the cached files of these songs. */
    fun deleteCachedRadios(cloudResources: List<CloudResource>) {
        viewModelScope.launch { DeleteMyHitsCachePositiveCoroutine.deleteMyHitsCachePositive(this@DeleteMyHitsCacheViewModel, cloudResources) }
    }
}
