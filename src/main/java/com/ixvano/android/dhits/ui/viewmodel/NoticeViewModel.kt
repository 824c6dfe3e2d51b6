/*
 * Exposes one notice through noticeLive, a read-only view of the internal notice, and marks a
 * notice read by constructing SetNoticeReadCoroutine with this ViewModel and the notice, then
 * invoking it inside viewModelScope, which cancels it when the ViewModel is cleared.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.viewmodel.SetNoticeReadCoroutine
import kotlinx.coroutines.launch
import com.ixvano.android.dhits.data.Notice
import app.domain.NoticeScreensUseCase

class NoticeViewModel(internal val noticeUseCase: NoticeScreensUseCase) : ViewModel() {

    internal val notice = MutableLiveData<Notice>()

    val noticeLive: LiveData<Notice> = notice

    /**
     * Marks the notice read in the database; NoticeOpenEvent then tells the lists.
     */
    fun setNoticeRead(notice: Notice) {
        viewModelScope.launch { SetNoticeReadCoroutine(this@NoticeViewModel, notice)() }
    }

}
