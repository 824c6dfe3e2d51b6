package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.Notice
import app.domain.NoticeUseCase2

/**
 * Observers get a read-only view. Only this class can set the notice.
 */
class NoticeViewModel(private val noticeUseCase: NoticeUseCase2) : ViewModel() {

    private val notice = MutableLiveData<Notice>()

    val noticeLive: LiveData<Notice> = notice

}
