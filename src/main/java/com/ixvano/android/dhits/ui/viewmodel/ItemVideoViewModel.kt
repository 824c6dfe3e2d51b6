/*
 * Decides whether a program video may start now or must wait for the user to accept playing
 * without Wi-Fi. Playback starts through ProgramVideoPlaylistRequest in viewModelScope. Requests
 * arrive through playWithWifiOnly: when the Wi-Fi-only setting is on and Wi-Fi is down, the
 * parameters are held in pendingParams and wifiPrompt fires. playPendingVideo must follow that
 * prompt; it turns the setting off, plays the held video and clears the field. Results reach the
 * screen as Event values on the LiveData fields.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import kotlinx.coroutines.launch
import app.domain.ConnectivityUseCase
import app.domain.MyHitsSortController
import app.domain.VideoUseCase
import app.livedata.Event
import app.viewmodel.ProgramVideoPlaylistRequest
import app.util.DisplayUtils

/**
 * 番組の動画再生を行うクラス
 * @param preferenceUseCase 設定情報を保持するクラス
 * @param connectivityUseCase 接続状態を管理するクラス
 */
class ItemVideoViewModel(
    val videoUseCase: VideoUseCase,
    private val preferenceUseCase: MyHitsSortController,
    private val connectivityUseCase: ConnectivityUseCase
) : ViewModel() {
    /**
     * Internal so that module code given this ViewModel can post playback results; the wifiPrompt
     * backing field is private and is set only in this class.
     */
    internal val mutableVideoPlayingTask: MutableLiveData<Event<VideoPlayingTask>> = MutableLiveData()
    val videoPlayingTask: MutableLiveData<Event<VideoPlayingTask>> = mutableVideoPlayingTask
    internal val mutableResumeResult: MutableLiveData<Event<Pair<VideoPlayingTask, Resume>>> = MutableLiveData()
    val resumeResult: MutableLiveData<Event<Pair<VideoPlayingTask, Resume>>> = mutableResumeResult
    private val mutableWifiPrompt: MutableLiveData<Event<Unit>> = MutableLiveData()
    val wifiPrompt: MutableLiveData<Event<Unit>> = mutableWifiPrompt
    internal val mutableErrorCode: MutableLiveData<Event<Int>> = MutableLiveData()
    val errorCode: MutableLiveData<Event<Int>> = mutableErrorCode
    internal val mutableLoadingState: MutableLiveData<Event<Int>> = MutableLiveData()
    val loadingState: MutableLiveData<Event<Int>> = mutableLoadingState
    internal val mutableCompletion: MutableLiveData<Event<Int>> = MutableLiveData()
    val completion: MutableLiveData<Event<Int>> = mutableCompletion

    /**
     * Set only while playback waits for the Wi-Fi prompt; null otherwise.
     */
    private var pendingParams: VideoPlaybackParams? = null

    /**
     * 動画のレジュームをキャンセルする
     */
    fun cancelVideoResume() {
        videoUseCase.videoRepository.cancelResume()
    }

    /**
     * Wi-Fi接続時のみ再生の設定を解除して再生する
     */
    fun playVideo(params: VideoPlaybackParams) {
        // Turning the setting off first means later playWithWifiOnly calls play without asking
        // again.
        preferenceUseCase.preferenceRepository.saveWifiOnlyPlayVideo(false)
        startPlayback(params.resumeType, params.referer, params.programVideoId)
    }

    /**
     * Wi-Fi接続時のみ再生の設定で未接続の場合は、パラメータを保持して確認を求める
     */
    fun playWithWifiOnly(resumeType: Int, referer: String?, programVideoId: Long) {
        // When allowClick returns false the call is dropped, with no prompt and no playback.
        if (!DisplayUtils.allowClick()) {
            return
        }

        if (preferenceUseCase.preferenceRepository.isWifiOnlyPlayVideo) {
            if (connectivityUseCase.connectivityRepository.isWifiConnect()) {
                startPlayback(resumeType, referer, programVideoId)
            } else {
                // Arguments follow the data class order (id, referer, resumeType), not the
                // method's order.
                pendingParams = VideoPlaybackParams(programVideoId, referer, resumeType)
                mutableWifiPrompt.value = Event(Unit)
            }
            return
        } else {
            startPlayback(resumeType, referer, programVideoId)
        }
    }

    /**
     * Plays what was held back for the Wi-Fi question, once the user allows it.
     */
    fun playPendingVideo() {
        pendingParams?.let { playVideo(it) }
        // Cleared even when nothing was held, so a second call does nothing.
        pendingParams = null
    }

    /**
     * Public and unguarded: calling it directly skips both the click check and the Wi-Fi check.
     */
    fun startPlayback(resumeType: Int, referer: String?, programVideoId: Long) {
        viewModelScope.launch { ProgramVideoPlaylistRequest(this@ItemVideoViewModel, resumeType, programVideoId, referer).run() }
    }

    /**
     * 動画再生パラメータ
     */
    data class VideoPlaybackParams(
        val programVideoId: Long,
        val referer: String?,
        val resumeType: Int
    )
}
