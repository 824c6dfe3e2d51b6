/*
 * Holds the screen state for a list of playlist backups. Each piece of state is a mutable LiveData
 * source with a read-only LiveData view beside it, and three mediators (canBackup, hasSelection,
 * selectedName) are derived from selectionResult. hasItems follows refreshTrigger through
 * SourceAttacher, so refreshTrigger must be declared before hasItems. Construction sets
 * refreshTrigger, launches fetchBackupList with this ViewModel and registers an abort observer on
 * the shared LongTransactionObserver singleton; onCleared undoes that registration.
 * postSelectionResult turns a finished ApiResult into a dismiss or error event.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutines.LiveDataHelper
import app.viewmodel.fetchBackupList
import app.viewmodel.MyPlaylistBackupCancelCoroutine
import app.domain.CloudRightsUseCase
import app.domain.MyHitsForPlaylistBackupUseCase
import app.domain.MyPlaylistUseCase
import app.domain.UserStatusChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.livedata.Event
import app.livedata.EventTrigger
import app.result.ApiResult
import app.model.PlaylistBackupInfo
import app.util.LongTransactionObserver

/** 再生リストバックアップ一覧 ViewModel */
class MyPlaylistBackupListViewModel(
    internal val playlistUseCase: MyPlaylistUseCase,
    internal val hitsForBackupUseCase: MyHitsForPlaylistBackupUseCase,
    internal val cloudRightsUseCase: CloudRightsUseCase,
    internal val loginUseCase: UserStatusChecker,
) : ViewModel() {
    /** 実行中のJob */
    internal var job: Job? = null

    /** バックアップ要求イベントソース */
    val backupClickEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData<Event<Unit>>()
    /** バックアップ要求イベント */
    val backupEventsLive: MutableLiveData<Event<Unit>?> = backupClickEvent
    /** 空状態ソース */
    internal val emptyState = MutableLiveData<Boolean>(false)
    /** 空状態表示状態 */
    val emptyStateLive: LiveData<Boolean> = emptyState
    /** チェック状態ソース */
    internal val checkedState = MutableLiveData<Boolean>(false)
    /** チェック状態 */
    val checkedStateLive: LiveData<Boolean> = checkedState
    /** 更新トリガーソース */
    internal val refreshTrigger = MutableLiveData<Boolean>()
    /** 更新トリガー */
    val refreshTriggerLive: LiveData<Boolean> = refreshTrigger
    /** アイテムの有無の状態を変更するクラスを保持 */
    internal val sourceAttacher = SourceAttacher()
    /** アイテムの有無ソース */
    internal val hasItems = MediatorLiveData<Boolean>().also { sourceAttacher.invoke(it) }
    /** アイテムの有無 */
    @Suppress("UnusedPrivateProperty") val hasItemsLive: LiveData<Boolean> = hasItems
    /** 件数表示ソース */
    internal val countValue = MutableLiveData<Int>(-1)
    /** 件数表示 */
    val countValueLive: LiveData<Int> = countValue
    /** 位置表示ソース */
    internal val positionValue = MutableLiveData<Int>(0)
    /** 位置表示 */
    val positionValueLive: LiveData<Int> = positionValue
    /** 選択結果ソース */
    internal val selectionResult = MutableLiveData<Pair<Boolean, PlaylistBackupInfo>>()
    /** 選択結果 */
    val selectionResultLive: LiveData<Pair<Boolean, PlaylistBackupInfo>> = selectionResult
    /** 選択済みイベントソース */
    internal val selectedEvents = LiveDataHelper.createLiveData<Event<Int>>()
    /** 選択情報を保存イベント */
    val selectedEventsLive = selectedEvents
    /** 削除位置イベントソース */
    internal val removeEvents = LiveDataHelper.createLiveData<Event<Int>>()
    /** 削除位置イベント */
    val removeEventsLive = removeEvents
    /** エラーイベントソース */
    internal val errorEvents = LiveDataHelper.createLiveData<Event<Int>>()
    /** エラーイベント */
    val errorEventsLive = errorEvents
    /** 終了イベントソース */
    internal val dismissEvents = LiveDataHelper.createLiveData<Event<Int>>()
    /** 終了イベント */
    val dismissEventsLive = dismissEvents
    /** バックアップ可能ソース */
    internal val canBackup = MediatorLiveData<Boolean>().also { liveData ->
        liveData.value = true
        // The handler writes true when the selected backup has items and false when it has none,
        // so the initial true holds only until the first selectionResult value reaches an active
        // observer.
        val handler = SelectedNonEmptyHandler(liveData)
        liveData.addSource(selectionResult, handler)
    }
    /** バックアップ可能 */
    val canBackupLive: LiveData<Boolean> = canBackup
    /** 選択結果のアイテムの有無 */
    val hasSelection: LiveData<Boolean> = MediatorLiveData<Boolean>().also { liveData ->
        liveData.value = false
        // Starts false and tracks the same item check as canBackup.
        val handler = CheckedNonEmptyHandler(liveData)
        // Observed by the same kind of handler as canBackup but starts at false, so the two differ
        // only before the first selection arrives.
        liveData.addSource(selectionResult, handler)
    }
    /** 選択結果の名前 */
    val selectedName: LiveData<String> = MediatorLiveData<String>().also { liveData ->
        liveData.value = ""
        // The name follows selectionResult: every new pair replaces it with that backup's
        // updateDate.
        val handler = SelectedNameHandler(liveData)
        liveData.addSource(selectionResult, handler)
    }
    /** リトライ要求のトリガー */
    val retryTrigger: EventTrigger = EventTrigger()
    /** データ再取得リクエストのトリガー */
    val reloadTrigger: EventTrigger = EventTrigger()

    /**
     * 一覧取得のコルーチンを起動
     */
    private fun startJob() {
        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; the launched
        // Job is not stored in job.
        viewModelScope.launch { fetchBackupList(this@MyPlaylistBackupListViewModel, 0L) }
    }

    /** 一覧取得を起動し、LongTransactionObserverへ監視を登録 */
    init {
        // Set before the fetch starts, so hasItems's loading observer receives true from
        // refreshTrigger once hasItems is observed.
        refreshTrigger.value = true
        startJob()
        // Only a true abort value launches processCancel; the false written when a transaction
        // starts is ignored.
        val observer = Observer<Boolean> { aborted ->
            if (aborted) {
                viewModelScope.launch { MyPlaylistBackupCancelCoroutine.processCancel(true, this@MyPlaylistBackupListViewModel) }
            }
        }
        // The singleton keeps one observer slot. Any earlier observer is removed before this one
        // is stored, so only the latest registered ViewModel reacts to aborts. observeForever has
        // no lifecycle owner, which is why onCleared must remove it.
        with(LongTransactionObserver.getInstance()) {
            this.observer?.let { abortRequested.removeObserver(it) }
            this.observer = observer
            abortRequested.observeForever(observer)
        }
    }

    /**
     * 処理結果からイベント通知
     *
     * @param result 処理結果
     * @param item trueの場合に結果に応じたイベントを通知
     * @return 想定外の結果の場合false、それ以外はtrue
     */
    internal fun postSelectionResult(result: ApiResult<*>, item: Boolean): Boolean {
        // Starts true, so a call with item false returns true without posting anything.
        var posted = true
        if (item) {
            // Failure goes to dismissEvents and Error to errorEvents, while EmptyResult posts
            // nothing. Any other kind, such as Completed, returns false.
            when (result) {
                is ApiResult.Failure -> {
                    // 終了イベント通知
                    dismissEvents.postValue(Event(result.message))
                }
                is ApiResult.Error -> {
                    // エラーイベント通知
                    errorEvents.postValue(Event(result.message))
                }
                // EmptyResultはイベント通知なし
                is ApiResult.EmptyResult -> Unit
                else -> posted = false
            }
        }
        // Example: item true with an Error posts its message and returns true; item true with
        // Completed posts nothing and returns false.
        return posted
    }

    /** 一覧を最初から取得し直す */
    suspend fun loadBackupList(clear: Boolean) {
        // Clearing replaces the selection with the EMPTY info, which sends canBackup and
        // hasSelection to false through their handlers.
        if (clear) selectionResult.value = Pair(true, PlaylistBackupInfo.EMPTY)
        // setValue must run on the main thread, so callers of this suspend function must be on the
        // main dispatcher.
        refreshTrigger.value = true
        fetchBackupList(this, 0L)
    }

    /**
     * 選択状態を更新
     *
     * 選択結果のアイテムが空(未設定を含む)の場合、空の選択結果を設定する
     */
    internal fun updateSelectionState() {
        // A null selection and a selection with no items are handled alike. Only a non-empty
        // selection is left unchanged.
        val current = selectionResult.value
        val items = current?.second?.items ?: emptyList()
        if (items.isEmpty()) {
            // This is written even when the value is already the empty pair, so the mediators are
            // notified again.
            selectionResult.value = Pair(true, PlaylistBackupInfo.EMPTY)
        }
    }

    /**
     * 件数ラベル生成
     * @return 生成したラベル
     */
    val countLabel: String get() {
        // -1 is the initial "no data" count and gives an empty label; otherwise position 3 and
        // count 10 give "3 / 10". A null count does not match -1 and produces "0 / null" with the
        // default position.
        return if (countValue.value?.let { it == -1 } == true) {
            // データ表示なし
            ""
        } else {
            // データあり
            "${positionValue.value} / ${countValue.value}"
        }
    }

    /**
     * アイテムの有無LiveDataの初期値と監視ソースを設定するクラス
     */
    internal inner class SourceAttacher : (MediatorLiveData<Boolean>) -> Unit{
        /**
         * 初期値を設定し、_refreshTriggerをソースとして追加する
         */
        override fun invoke(liveData: MediatorLiveData<Boolean>) {
            // 初期値
            liveData.value = true
            // trigger監視
            val observer = MyPlaylistBackupLoadingObserver(liveData, this@MyPlaylistBackupListViewModel)
            // hasItems is built while properties are still initialising, so refreshTrigger must
            // be declared above it. Otherwise refreshTrigger would still be null when it is added
            // as a source here.
            liveData.addSource(refreshTrigger, observer)
        }
    }

    /**
     * 選択結果から各LiveDataの値を設定するクラス
     */
    private class SelectedNonEmptyHandler(private val liveData: MediatorLiveData<Boolean>) : (Pair<Boolean, PlaylistBackupInfo>) -> Unit {
        override fun invoke(selectionResult: Pair<Boolean, PlaylistBackupInfo>) {
            // The value is true only when the selected backup's item list is non-empty.
            liveData.value = selectionResult.second.items.isNotEmpty()
        }
    }
    private class CheckedNonEmptyHandler(private val liveData: MediatorLiveData<Boolean>) : (Pair<Boolean, PlaylistBackupInfo>) -> Unit {
        override fun invoke(selectionResult: Pair<Boolean, PlaylistBackupInfo>) {
            // Uses the same non-empty check as SelectedNonEmptyHandler, and is used for
            // hasSelection.
            liveData.value = selectionResult.second.items.isNotEmpty()
        }
    }
    private class SelectedNameHandler(private val liveData: MediatorLiveData<String>) : (Pair<Boolean, PlaylistBackupInfo>) -> Unit {
        override fun invoke(selectionResult: Pair<Boolean, PlaylistBackupInfo>) {
            // The backup is named by its date.
            liveData.value = selectionResult.second.updateDate
        }
    }

    /** ViewModel解放時の処理 */
    override fun onCleared() {
        // LongTransactionObserverの監視を解除
        with(LongTransactionObserver.getInstance()) {
            // Removes whatever observer the singleton currently holds, clears the slot, and then
            // calls the singleton's cancel().
            observer?.let { abortRequested.removeObserver(it) }
            observer = null
            cancel()
        }
        super.onCleared()
    }
}
