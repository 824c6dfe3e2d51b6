/*
 * Backs the settings screen. Nearly every getter and setter forwards to
 * preferenceUseCase.preferenceRepository through the preferences getter, so values are read
 * through the repository on each call and nothing is cached here. Library sync is gated on the
 * storage permission and reports its outcome by setting a new Event on syncResult or
 * permissionResult. Player work goes through playerUseCase: connectWhenServicing hands over a
 * SettingPlayerCallback, and unregisterSettingsCallback removes settingsCallback.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.viewmodel.SettingPlayerCallback
import app.viewmodel.SettingPlayerListener
import app.livedata.Event
import helper.AppHelper
import app.domain.EmptyUseCase
import app.domain.MyHitsSortController
import app.domain.PermissionUseCase
import app.domain.PlayerCallbackRegistry
import app.domain.SearchConditionMatcher
import app.domain.SyncLibraryHolder
import app.util.BootScreen

class SettingViewModel(
    val playerUseCase: PlayerCallbackRegistry,
    val preferenceUseCase: MyHitsSortController,
    private val envUseCase: EmptyUseCase,
    private val stringUseCase: SearchConditionMatcher,
    private val permissionUseCase: PermissionUseCase,
    private val syncLibraryUseCase: SyncLibraryHolder,
    eventRouter: AppHelper?
) : ViewModel() {

    private val eventRouter: AppHelper? = eventRouter

    /**
     * Internal rather than private, so other code in the module can set it; the Int? payload
     * allows a null sleep time.
     */
    internal val mutableSleepTimeResult = MutableLiveData<Event<Int?>>()
    val sleepTimeResult: MutableLiveData<Event<Int?>> = mutableSleepTimeResult

    private val mutableRestartResult = MutableLiveData<Event<Unit>>()
    val restartResult: MutableLiveData<Event<Unit>> = mutableRestartResult

    private val mutableSyncResult = MutableLiveData<Event<Unit>>()
    val syncResult: MutableLiveData<Event<Unit>> = mutableSyncResult

    private val mutablePermissionResult = MutableLiveData<Event<Unit>>()
    val permissionResult: MutableLiveData<Event<Unit>> = mutablePermissionResult

    /**
     * Created once with this view model; unregisterSettingsCallback hands the registry this same
     * instance.
     */
    val settingsCallback = SettingPlayerListener(this)

    /** The settings the screen reads and writes, all stored in the app's preferences. */
    private val preferences get() = preferenceUseCase.preferenceRepository

    /** 権限がある時のみ音楽ライブラリへのスキャンを行う */
    fun syncLibraryIfPermitted() {
        // With the read storage permission, the library is synced and syncResult fires; without
        // it, only permissionResult fires, so the screen can react, and no sync starts.
        if (permissionUseCase.permissionRepository.hasReadStoragePermission()) {
            syncLibraryUseCase.syncLibraryRepository.syncLibrary()
            // Set with setValue after syncLibrary returns, so this method must be called on the
            // main thread.
            mutableSyncResult.value = Event(Unit)
        } else {
            mutablePermissionResult.value = Event(Unit)
        }
    }

    /** Once the player service is connected, the remaining sleep time is posted (SettingPlayerCallback). */
    fun connectWhenServicing() {
        // Each call passes a new SettingPlayerCallback bound to this view model.
        playerUseCase.playerRepository.connectWhenServicing(SettingPlayerCallback(this))
    }

    fun unregisterSettingsCallback() {
        playerUseCase.unregisterCallback(settingsCallback)
    }

    fun getBootScreen(): BootScreen = preferences.bootScreen

    /** A null screen is stored as HOME. */
    fun setBootScreen(bootScreen: BootScreen?) {
        preferences.saveBootScreen(bootScreen ?: BootScreen.HOME)
    }

    fun isQuickPlayMode(): Boolean = preferences.isQuickPlayMode

    /**
     * Expression-bodied setters return whatever the repository's setter returns.
     */
    fun setQuickPlayMode(isQuickPlay: Boolean) = preferences.setQuickPlayMode(isQuickPlay)

    fun isAutoSyncLibrary(): Boolean = preferences.isAutoSyncLibrary

    fun setAutoSyncLibrary(isAutoSync: Boolean) = preferences.setAutoSyncLibrary(isAutoSync)

    fun getSoundQualityTags(): Array<String> = preferences.soundQualityTags

    /**
     * The label of the stored sound quality value, as opposed to its position, which
     * getSoundPosition gives.
     */
    fun getSoundQualityTypeName(): String = preferences.soundQuality.label

    /** The stored quality's index in [getSoundQualityTags]. */
    fun getSoundPosition(): Int = preferences.soundQuality.ordinal

    fun saveSoundQuality(name: String) = preferences.saveSoundQuality(name)

    fun getVideoQualityTags(): Array<String> = preferences.videoQualityTags

    fun saveVideoQuality(name: String) = preferences.saveVideoQuality(name)

    fun getVideoQualityTagName(): String = preferences.videoQuality.label

    /** The stored quality's index in [getVideoQualityTags]. */
    fun getVideoPosition(): Int = preferences.videoQuality.ordinal

    fun setLunchResumeEnabled(state: Boolean) = preferences.setLunchResumeEnabled(state)

    fun setProgramResumeEnabled(state: Boolean) = preferences.setProgramResumeEnabled(state)

    fun setCampaignPopupResumeEnabled(state: Boolean) = preferences.setCampaignPopupResumeEnabled(state)

    fun setApiLogEnable(isEnable: Boolean) = preferences.setApiLogEnable(isEnable)

    fun setDevelopmentUserEnable(isEnable: Boolean) = preferences.setDevelopmentUserEnable(isEnable)

    fun getDevelopmentUser(): String = preferences.getDevelopmentUser()

    fun setOverseasAccessLimit(isLimited: Boolean) = preferences.setOverseasAccessLimit(isLimited)

    fun getMyHitsReadAheadCount(): Int = preferences.myHitsReadAheadCount

    fun setMyHitsReadAheadCount(count: Int) = preferences.setMyHitsReadAheadCount(count)

    fun setVirtualCalendarDatetimeEnabled(isEnable: Boolean) = preferences.setVirtualCalendarDatetimeEnable(isEnable)

    fun getVirtualCalendarDatetime(): Long = preferences.virtualCalendarDatetime

    /**
     * Passes no time; the repository chooses the value, which getVirtualCalendarDatetime then
     * reads.
     */
    fun setVirtualCalendarDatetimeNow() = preferences.setVirtualCalendarDatetime()

    fun setVirtualCalendarStatusEnabled(isEnable: Boolean) = preferences.setVirtualCalendarStatusEnable(isEnable)

    /** The spinner position of the stored status. */
    fun getVirtualCalendarStatus(): Int = preferences.virtualCalendarStatusIndex

    /**
     * The text of the stored status, alongside the spinner index that getVirtualCalendarStatus
     * returns.
     */
    fun getVirtualCalendarStatusText(): String = preferences.virtualCalendarStatusText
}
