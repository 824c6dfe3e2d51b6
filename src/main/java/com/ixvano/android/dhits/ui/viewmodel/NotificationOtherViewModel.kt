/*
 * Serves a settings screen: it reads and saves user preferences through
 * preferenceUseCase.preferenceRepository, switches push delivery through the FCM repository, and
 * reports storage sizes. CacheSizeCoroutine measures the program cache size on Dispatchers.IO at
 * construction and on each programCacheSize call, and the result is published as text through
 * cacheSizeLive. Reading the My Hits size and deleting the playlist cache run as jobs launched in
 * viewModelScope, so clearing the ViewModel cancels them. Login state and server stage are read
 * fresh from their sources on every property access.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode
import app.domain.ActivityManagerHolder
import app.domain.CacheSizeCoroutine
import app.domain.CloudResourceSync
import app.domain.CloudResourceUseCase
import app.domain.DownloadUseCase
import app.domain.FcmManagerHolder
import app.domain.FileRepositoryHolder
import app.domain.MyHitsSortController
import app.domain.PlayerCallbackRegistry
import app.domain.UserStatusChecker
import app.constants.ByteSizes
import app.util.CacheSize
import app.util.ServerStage
import app.viewmodel.deletePlaylistCacheJob
import app.viewmodel.myHitsCacheSizeJob

class NotificationOtherViewModel(
    internal val cacheDeleteUseCase: CloudResourceSync,
    private val preferenceUseCase: MyHitsSortController,
    internal val cloudResourceUseCase: CloudResourceUseCase,
    val playerUseCase: PlayerCallbackRegistry,
    val downloadUseCase: DownloadUseCase,
    private val fileUseCase: FileRepositoryHolder,
    private val fcmManagerUseCase: FcmManagerHolder,
    val activityManagerUseCase: ActivityManagerHolder,
    private val loginUseCase: UserStatusChecker,
    private val extraUseCase: AppHelper?,
) : ViewModel() {

    private val cacheSizeText = MutableLiveData<String>()
    val cacheSizeLive: LiveData<String> = cacheSizeText

    internal val messageText = MutableLiveData<String>()
    val messageLive: LiveData<String> = messageText

    /**
     * Starts the measurement at creation so cacheSizeLive gets a value without a call from the
     * screen.
     */
    init {
        programCacheSize()
    }

    fun programCacheSize() {
        viewModelScope.launch {
            // The read runs on IO and the assignment runs back on the main dispatcher, so value
            // can be set instead of posted.
            cacheSizeText.value = withContext(Dispatchers.IO) { CacheSizeCoroutine(cloudResourceUseCase).request() }
        }
    }

    /** The size the downloaded programs take, again (after a deletion). */
    fun loadProgramCacheSize() = programCacheSize()

    /** The size the My Hits downloads take; it arrives through messageLive. */
    fun loadMyHitsCacheSize() {
        viewModelScope.launch { myHitsCacheSizeJob() }
    }

    /** Deletes the downloaded programs, then reads their size again. */
    fun loadOtherProgram() {
        viewModelScope.launch { deletePlaylistCacheJob() }
    }

    val isLoggedIn: Boolean
        get() = loginUseCase.isLoggedIn()

    val isDevelop: Boolean
        get() = preferenceUseCase.preferenceRepository.frontEnvironmentDevelop != ServerStage.PRODUCT

    /** Free space where downloads are stored, as shown. */
    fun getCacheSizeText(): String =
        "${BigDecimal(fileUseCase.fileRepository.getDiscSpace()).divide(ByteSizes.GB, 2, RoundingMode.DOWN)} GB"

    fun getProgramCacheSizeItems(): Array<String> = preferenceUseCase.preferenceRepository.cacheSizeItems

    /**
     * saveSelectProgramCacheSize turns a position back into a size through CacheSize.values(), so
     * positions are treated as enum ordinals.
     */
    fun getProgramCacheSizeIndex(): Int = preferenceUseCase.preferenceRepository.programCacheSize.ordinal

    /** Stores the program cache size chosen by its label. */
    fun additionalCacheSize(label: String) {
        preferenceUseCase.preferenceRepository.saveProgramCacheSize(label)
    }

    /** Stores the size at the first checked position and returns its label; none checked: null. */
    fun saveSelectProgramCacheSize(checkedItems: List<Int>): String? {
        // Only the first checked position counts; an empty list saves nothing.
        val position = checkedItems.firstOrNull() ?: return null
        // A position outside CacheSize.values() throws ArrayIndexOutOfBoundsException before
        // anything is saved.
        val label = CacheSize.values()[position].label
        additionalCacheSize(label)
        return label
    }

    fun togglePushSetting(isEnabled: Boolean) {
        val repository = fcmManagerUseCase.fcmManagerRepository
        // Enabling marks push on before registering with FCM; disabling only calls disablePush.
        if (isEnabled) {
            repository.enablePush()
            repository.registerFcm()
        } else {
            repository.disablePush()
        }
    }

    val isWifiOnlyDownload: Boolean
        get() = preferenceUseCase.preferenceRepository.isWifiOnlyDownload

    fun setWiFiOnlyDownload(isChecked: Boolean) = preferenceUseCase.preferenceRepository.saveWifiOnlyDownload(isChecked)

    val isWifiOnlyPlayVideo: Boolean
        get() = preferenceUseCase.preferenceRepository.isWifiOnlyPlayVideo

    fun setWiFiOnlyPlayVideo(isChecked: Boolean) = preferenceUseCase.preferenceRepository.saveWifiOnlyPlayVideo(isChecked)

}
