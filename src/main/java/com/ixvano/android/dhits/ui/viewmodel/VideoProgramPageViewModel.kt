package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.VideoProgramInfo
import app.domain.ArtistDependencies
import app.domain.VideoUseCase

class VideoProgramPageViewModel(
    private val videoUseCase: VideoUseCase,
    private val artistUseCase: ArtistDependencies
) : ViewModel() {
    var currentVideo: VideoProgramInfo? = null
    private val mutableLoadEvent = MutableLiveData<Unit>()
    val loadEvent: MutableLiveData<Unit> = mutableLoadEvent
    val videoList = arrayListOf<Any>()

    /**
     * Page index and total count have no value until set, and neither is tied to the size of
     * videoList.
     */
    private val mutablePageIndex = MutableLiveData<Int>()
    val pageIndex: MutableLiveData<Int> = mutablePageIndex

    private val mutableTotalCount = MutableLiveData<Int>()
    val totalCount: MutableLiveData<Int> = mutableTotalCount
}
