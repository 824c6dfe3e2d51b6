package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.viewmodel2.SettingPlayerListener
import app.livedata.Event
import router.EventRouter
import router.EventRouterImpl
import app.domain.EmptyUseCase
import app.domain.MyHitsSortController
import app.domain.PermissionUseCase
import app.domain.PlayerCallbackRegistry
import app.domain.SearchConditionMatcher
import app.domain.SyncLibraryHolder

class SettingViewModel(
    private val playerUseCase: PlayerCallbackRegistry,
    private val preferenceUseCase: MyHitsSortController,
    private val envUseCase: EmptyUseCase,
    private val stringUseCase: SearchConditionMatcher,
    private val permissionUseCase: PermissionUseCase,
    private val syncLibraryUseCase: SyncLibraryHolder,
    eventRouter: EventRouterImpl?
) : ViewModel() {

    /**
     * Null when no router is passed in.
     */
    private val eventRouter: EventRouter? = eventRouter

    private val mutableSleepTimeResult = MutableLiveData<Event<Int?>>()
    val sleepTimeResult: MutableLiveData<Event<Int?>> = mutableSleepTimeResult

    private val mutableRestartResult = MutableLiveData<Event<Unit>>()
    val restartResult: MutableLiveData<Event<Unit>> = mutableRestartResult

    private val mutableSyncResult = MutableLiveData<Event<Unit>>()
    val syncResult: MutableLiveData<Event<Unit>> = mutableSyncResult

    private val mutablePermissionResult = MutableLiveData<Event<Unit>>()
    val permissionResult: MutableLiveData<Event<Unit>> = mutablePermissionResult

    val settingsCallback = SettingPlayerListener(this)

    /** 権限がある時のみ音楽ライブラリへのスキャンを行う */
    fun syncLibraryIfPermitted() {
        // Without read-storage permission no scan is started. A one-shot event asks the UI to
        // handle the permission instead. setValue means this must be called on the main thread.
        if (permissionUseCase.permissionRepository.hasReadStoragePermission()) {
            syncLibraryUseCase.syncLibraryRepository.syncLibrary()
        } else {
            mutablePermissionResult.value = Event(Unit)
        }
    }
}
