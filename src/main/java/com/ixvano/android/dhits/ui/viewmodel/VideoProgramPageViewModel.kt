package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import app.domain.ArtistDependencies
import app.domain.VideoUseCase
import app.viewmodel.requestProgramVideoInfoJob
import kotlinx.coroutines.launch

/**
 * The video program page: the program (program_video_info), its videos and artists.
 */
class VideoProgramPageViewModel(
    internal val videoUseCase: VideoUseCase,
    internal val artistUseCase: ArtistDependencies
) : ViewModel() {
    var currentVideo: VideoProgramInfo? = null
    internal val mutableLoadEvent = MutableLiveData<Unit>()

    /** The program's answer arrived and videoList holds its videos and artists. */
    val loadEvent: LiveData<Unit> = mutableLoadEvent

    /** Videos (294) then artists (286) of the program. */
    val videoList = arrayListOf<AdapterItem>()

    internal val mutableLoadFailedEvent = MutableLiveData<Int?>()

    /** The server answered with a result code other than success. */
    val loadFailedEvent: LiveData<Int?> = mutableLoadFailedEvent

    internal val mutableApiErrorEvent = MutableLiveData<Int?>()

    /** The request failed (network, server error). */
    val apiErrorEvent: LiveData<Int?> = mutableApiErrorEvent

    /**
     * Page index and total count have no value until set, and neither is tied to the size of
     * videoList.
     */
    private val mutablePageIndex = MutableLiveData<Int>()
    val pageIndex: MutableLiveData<Int> = mutablePageIndex

    private val mutableTotalCount = MutableLiveData<Int>()
    val totalCount: MutableLiveData<Int> = mutableTotalCount

    /**
     * Loads the program's videos and artists; loadEvent tells when they are in videoList.
     */
    fun getProgramVideo(programVideoId: Long, referer: String?) {
        viewModelScope.launch { requestProgramVideoInfoJob(programVideoId, referer) }
    }
}
