package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.domain.ActivityManagerHolder
import app.domain.CacheSizeCoroutine
import app.domain.CloudResourceSync
import app.domain.CloudResourceUseCase
import usecase.DownloadUseCase
import app.domain.FcmManagerHolder
import app.domain.FileRepositoryHolder
import app.domain.MyHitsSortController
import app.domain.PlayerCallbackRegistry
import app.domain.UserStatusChecker

class NotificationOtherViewModel(
    private val cacheDeleteUseCase: CloudResourceSync,
    private val preferenceUseCase: MyHitsSortController,
    private val cloudResourceUseCase: CloudResourceUseCase,
    private val playerUseCase: PlayerCallbackRegistry,
    private val downloadUseCase: DownloadUseCase,
    private val fileUseCase: FileRepositoryHolder,
    private val fcmManagerUseCase: FcmManagerHolder,
    private val activityManagerUseCase: ActivityManagerHolder,
    private val loginUseCase: UserStatusChecker,
    private val extraUseCase: EventRouter?,
) : ViewModel() {

    private val cacheSizeText = MutableLiveData<String>()
    val cacheSizeLive: LiveData<String> = cacheSizeText

    private val messageText = MutableLiveData<String>()
    val messageLive: LiveData<String> = messageText

    /**
     * The cache size is computed at construction, so the text is ready when the screen first
     * observes cacheSizeLive.
     */
    init {
        programCacheSize()
    }

    /**
     * Each call launches its own job, and the job is cancelled when the ViewModel is cleared. The
     * size is computed on the IO dispatcher and assigned on the main thread. If calls overlap, the
     * one that finishes last sets the text.
     */
    fun programCacheSize() {
        viewModelScope.launch {
            cacheSizeText.value = withContext(Dispatchers.IO, CacheSizeCoroutine(cloudResourceUseCase))
        }
    }

}
