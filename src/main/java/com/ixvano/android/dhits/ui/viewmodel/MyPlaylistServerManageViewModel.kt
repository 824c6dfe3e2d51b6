/*
 * Backs up locally stored playlists whose is_local column is 0 and shows progress while it runs.
 * The ViewModel counts those rows when it is built and again at the start of each run. It launches
 * backup in a single guarded job and collects ApiResult values from executeBackupCoroutine on the
 * IO dispatcher into count, position and event LiveData. After a Completed result it calls
 * executeBackupComplete through fetchPlaylists. It shares the LongTransactionObserver singleton:
 * init registers an abort observer, a run sets inProgress and clears abortRequested at its start
 * and calls cancel at its end, and onCleared removes the observer.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutines.LiveDataHelper
import app.viewmodel.processCancelCoroutine
import app.domain.executeBackupCoroutine
import app.util.LongTransactionObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.database.Playlists
import app.database.Table
import app.domain.MyPlaylistUseCase
import app.domain.UserStatusChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.livedata.Event
import app.livedata.EventTrigger
import app.result.ApiResult

/** 再生リストサーバー管理 ViewModel */
class MyPlaylistServerManageViewModel(
    internal val myPlaylistUseCase: MyPlaylistUseCase,
    private val loginUseCase: UserStatusChecker,
) : ViewModel() {
    /** is_local = 0 の再生リスト件数 */
    private val playlistCount: Int =
        myPlaylistUseCase.restoreCache.let { cache ->
            // Playlistsインスタンスを生成
            Playlists()
            // The three placeholders are bound in order: the current user id and "0" for user_id
            // IN (?,?), then "0" for is_local. The count is taken once, during construction, on
            // the constructing thread.
            cache.database.countRows(
                "playlist",
                "user_id IN (?,?) AND is_local = ?",
                Table.getUserId(cache.context).toString(),
                "0",
                "0",
            )
        }
    /** サーバーの再生リストを取得要求イベントソース */
    private val _fetchEvents = LiveDataHelper.createLiveData<Event<Unit>>()
    /** サーバーの再生リストを取得要求イベント */
    val fetchEventsLive = _fetchEvents
    /** エラーイベントソース */
    private val _errorEvents = LiveDataHelper.createLiveData<Event<Unit>>()
    /** エラーイベント */
    val errorEventsLive = _errorEvents
    /** 読み込み状態ソース */
    internal val _loadingState = MutableLiveData<Boolean>(false)
    /** 読み込み状態 */
    val loadingStateLive: LiveData<Boolean> = _loadingState
    /** 件数有りソース */
    private val _countSource = MutableLiveData<Boolean>().also {
        // True when any matching playlist existed at construction; backup runs do not update it.
        it.value = playlistCount > 0
    }
    /** 件数表示ソース */
    private val _countValue = MutableLiveData<Int>(-1)
    /** 件数表示 */
    val countValueLive: LiveData<Int> = _countValue
    /** 位置表示ソース */
    private val _positionValue = MutableLiveData<Int>(0)
    /** 位置表示 */
    val positionValueLive: LiveData<Int> = _positionValue
    /** 処理結果イベントソース */
    private val _resultEvents = LiveDataHelper.createLiveData<Event<Boolean>>()
    /** 処理結果イベント */
    val resultEventsLive = _resultEvents
    /** サーバーアイテム件数取得イベントソース */
    private val _serverCountEvents = LiveDataHelper.createLiveData<Event<Int>>()
    /** サーバーアイテム件数取得イベント */
    val serverCountEventsLive = _serverCountEvents
    /** サーバーアイテム位置指定イベントソース */
    private val _serverPositionEvents = LiveDataHelper.createLiveData<Event<Int>>()
    /** サーバーアイテム位置指定イベント */
    val serverPositionEventsLive = _serverPositionEvents
    /** イベントトリガー */
    val eventTrigger: EventTrigger = EventTrigger()

    /** 実行中のJob */
    internal var job: Job? = null

    /** LongTransactionObserverへ監視を登録 */
    init {
        // A true abort value launches processCancelCoroutine(true), and false is ignored.
        val observer = Observer<Boolean> { aborted ->
            if (aborted) {
                viewModelScope.launch { processCancelCoroutine(true) }
            }
        }
        // The observer replaces any observer already held by the singleton, so only the newest
        // registered ViewModel receives aborts.
        with(LongTransactionObserver.getInstance()) {
            this.observer?.let { abortRequested.removeObserver(it) }
            this.observer = observer
            abortRequested.observeForever(observer)
        }
    }

    /**
     * サーバーからリスト取得
     *
     * @return 結果がCompletedの場合true、それ以外はfalse
     */
    private suspend fun fetchPlaylists(): Boolean {
        // Every branch other than Completed clears this flag. backup ignores the return value.
        var completed = true

        // サーバから再生リストを取得
        when (val result = myPlaylistUseCase.executeBackupComplete()) {
            is ApiResult.Completed -> {
                // The Boolean in the result event is true only for EmptyResult, and false after a
                // completed upload.
                _resultEvents.postValue(Event(false))
            }
            is ApiResult.EmptyResult -> {
                _resultEvents.postValue(Event(true))
                completed = false
            }
            is ApiResult.Error -> {
                // Error messages go to the count events. RequestError codes and Failure messages
                // both go to the position events, and postValue delivers them on the main thread.
                _serverCountEvents.postValue(Event(result.message))
                completed = false
            }
            is ApiResult.RequestError -> {
                _serverPositionEvents.postValue(Event(result.code))
                completed = false
            }
            is ApiResult.Failure -> {
                _serverPositionEvents.postValue(Event(result.message))
                completed = false
            }
            else -> completed = false
        }

        return completed
    }

    /** ログイン済みか */
    fun isLoggedIn(): Boolean = loginUseCase.isLoggedIn()

    fun getPlaylistUseCase(): MyPlaylistUseCase = myPlaylistUseCase

    /** バックアップボタン: 実行確認へ */
    fun onClickBackup() {
        // Only raises the confirmation request; the backup itself starts in executeBackupLogout.
        _fetchEvents.value = Event(Unit)
    }

    /**
     * バックアップ実行 (確認ダイアログでYes)
     *
     * The playlists go up first, then their songs, then the backup is completed; the count shows
     * how many playlists are done.
     */
    fun executeBackupLogout() {
        // A tap while a run is active is ignored. A finished job reports isActive false, so a
        // later tap starts a new run.
        if (job?.isActive == true) return
        job = viewModelScope.launch { backup() }
    }

    /** もう一度バックアップする */
    fun loadServerPlaylists(clear: Boolean) {
        // The reset applies even if the guard skips the new run. A running backup then keeps a -1
        // count and an empty countLabel, because only position is updated during progress.
        if (clear) _countValue.value = -1
        executeBackupLogout()
    }

    private suspend fun backup() {
        // The count is read again, so playlists made since the screen opened are included.
        val count = countPlaylists()
        // Writing false to abortRequested notifies the abort observers with false, which they
        // ignore.
        LongTransactionObserver.getInstance().apply {
            inProgress.value = true
            abortRequested.value = false
        }
        _countValue.value = count
        _positionValue.value = 0
        _loadingState.value = true
        var uploaded = false
        // flowOn moves the upstream to Dispatchers.IO while collect stays in viewModelScope, so
        // setValue is allowed in the branches below. collect suspends until the upstream finishes.
        flow { executeBackupCoroutine(myPlaylistUseCase, count) }
            .flowOn(Dispatchers.IO)
            .collect { result ->
                when (result) {
                    is ApiResult.Progress -> _positionValue.value = result.value
                    is ApiResult.Completed -> uploaded = true
                    is ApiResult.EmptyResult -> _resultEvents.value = Event(true)
                    is ApiResult.Error -> _serverCountEvents.value = Event(result.code)
                    is ApiResult.RequestError -> _serverPositionEvents.value = Event(result.code)
                    else -> Unit
                }
            }
        // Only a Completed result during collection triggers the completion request.
        if (uploaded) {
            fetchPlaylists()
        }
        _loadingState.value = false
        // Ends the shared transaction state started at the top of this method.
        LongTransactionObserver.getInstance().cancel()
    }

    /** is_local = 0 の再生リスト件数 */
    private fun countPlaylists(): Int =
        myPlaylistUseCase.restoreCache.database.countRows(
            "playlist",
            "user_id IN (?,?) AND is_local = ?",
            Table.getUserId(myPlaylistUseCase.restoreCache.context).toString(),
            "0",
            "0",
        )

    /**
     * 件数ラベル生成
     * @return 生成したラベル
     */
    val countLabel: String get() {
        // -1 gives an empty label; for example, position 2 and count 5 give "2 / 5".
        return if (_countValue.value?.let { it == -1 } == true) {
            // データ表示なし
            ""
        } else {
            // データあり
            "${_positionValue.value} / ${_countValue.value}"
        }
    }

    /** ViewModel解放時の処理 */
    override fun onCleared() {
        // LongTransactionObserverの監視を解除
        with(LongTransactionObserver.getInstance()) {
            // Clears the singleton's observer slot and calls its cancel(), whether or not a backup
            // is still running.
            observer?.let { abortRequested.removeObserver(it) }
            observer = null
            cancel()
        }
        super.onCleared()
    }
}
