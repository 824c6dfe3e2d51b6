package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.hilt.NetworkType
import app.viewmodel.DummyPlaylistCreation
import app.viewmodel.MyPlaylistDeleteAllCoroutine
import kotlinx.coroutines.launch

import app.coroutines.LiveDataHelper
import app.domain.MyPlaylistDevelopUseCase
import app.livedata.Event

import java.util.UUID

/**
 * プレイリストバックアップ開発者向け用ViewModel
 */
class MyPlaylistBackupDevelopViewModel(
    internal val myPlaylistDevelopUseCase: MyPlaylistDevelopUseCase
) : ViewModel() {
    /** バックアップ発火 */
    private val backupMutable = LiveDataHelper.createLiveData<Event<Unit>>()
    val backup = backupMutable
    /** リストア発火 */
    private val restoreMutable = LiveDataHelper.createLiveData<Event<Unit>>()
    val restore = restoreMutable
    /** 削除発火 */
    private val deleteMutable = LiveDataHelper.createLiveData<Event<Unit>>()
    val delete = deleteMutable
    /** キャンセル発火 */
    private val cancelMutable = LiveDataHelper.createLiveData<Event<Unit>>()
    val cancel = cancelMutable
    /** タイトル */
    val titleMutable = MutableLiveData<String>()
    /** サブタイトル */
    val subtitleMutable = MutableLiveData<String>()
    /** メッセージ */
    val messageMutable = MutableLiveData<String>()
    /** 処理中 */
    val isProcessingMutable = MutableLiveData<Boolean>()
    private val errorMutable = LiveDataHelper.createLiveData<Event<Throwable>>()
    val error = errorMutable
    private val progressEventMutable = LiveDataHelper.createLiveData<Event<Int>>()
    val progressEvent = progressEventMutable

    private val countEventMutable = LiveDataHelper.createLiveData<Event<Int>>()
    val countEvent = countEventMutable

    private val readyMutable = MutableLiveData<Boolean>()

    internal val currentCount = MutableLiveData(0)
    internal val totalCount = MutableLiveData(-1) // 初期値-1は未開始を表す。

    val progressMessage = MediatorLiveData<String>().apply {
        value = "処理中の情報がここに表示されます。"
        // Both totalCount and currentCount are sources, so a change to either refreshes the
        // text. Total is shown first, then current. With total -1 and current 0 the
        // placeholder stays. Total 5 and current 5 gives the completed "5 / 5". Total 5 and
        // current 2 gives the in-progress "5 / 2".
        fun refresh() {
            val total = totalCount.value ?: -1
            value = if (total == currentCount.value) {
                // totalとcurrentが一致した時は完了
                "プレイリスト作成完了 : %s / %s".format(total, currentCount.value)
            } else {
                if (total > -1) {
                    // totalが拾えた時
                    "プレイリスト作成中 : %s / %s".format(total, currentCount.value)
                } else {
                    // 初期値の場合
                    "処理中の情報がここに表示されます。"
                }
            }
        }
        addSource(totalCount) { refresh() }
        addSource(currentCount) { refresh() }
    }

    // The screen's buttons (the binding posts backup, restore, delete and cancel), as the screen
    // observes them: create playlists, choose the UUID, delete all playlists, delete the backup.
    val backupEvent get() = backup
    val chooseUuidEvent get() = restore
    val deleteAllEvent get() = delete
    val deleteBackupConfirmEvent get() = cancel

    /** 作成完了 / 作成失敗 / 削除完了 */
    val createSuccessEvent: MutableLiveData<Event<Int>?> = LiveDataHelper.createLiveData()
    val createErrorEvent: MutableLiveData<Event<Int>?> = LiveDataHelper.createLiveData()
    val reloadEvent: MutableLiveData<Event<Int>?> = LiveDataHelper.createLiveData()
    val deleteCompleteEvent get() = reloadEvent

    // The names the creation job and its click handler use: the inputs are the playlist name
    // (title), the number of playlists (subtitle) and the songs of each (message).
    val isProcessing get() = isProcessingMutable
    val loadingLive get() = isProcessingMutable
    val targetCount get() = totalCount
    val countText get() = subtitleMutable
    val nameLive get() = titleMutable
    val countLive get() = subtitleMutable
    val indexLive get() = messageMutable
    val progressLive get() = currentCount
    val completionLive get() = createSuccessEvent
    val stateLive get() = createErrorEvent

    private var networkType: NetworkType = pickUniqueId()

    fun getNetworkType(): NetworkType = networkType

    fun updateNetworkType(type: NetworkType) {
        networkType = type
    }

    /** ダミーのプレイリストを作成する */
    suspend fun execDummyCreateOne() {
        DummyPlaylistCreation(this).run()
    }

    /** 端末のプレイリストを全て削除する */
    suspend fun execDeleteBackups() {
        MyPlaylistDeleteAllCoroutine()
    }

    fun pickUniqueId(): NetworkType {
        // The string form is lowercase hex with hyphens, so only keys in that form can match.
        val uuid = UUID.randomUUID().toString()
        // ランダムなUUIDにキーが含まれる最初のパターンを選ぶ。該当がなければ先頭のパターン
        for (pattern in NetworkType.values()) {
            // An empty key would match every UUID, so such patterns are skipped.
            if (pattern.key.isNotEmpty() && uuid.contains(pattern.key)) {
                return pattern
            }
        }
        // Fallback so a pattern is always returned even when no key matches.
        return NetworkType.values()[0]
    }
}
