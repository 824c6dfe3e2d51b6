package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.NoticeUseCase2

/**
 * Observers get a read-only view. Only this class can set the list through noticeList.
 */
class NoticeListViewModel(private val noticeUseCase: NoticeUseCase2) : ViewModel() {

    private val noticeList = MutableLiveData<List<AdapterItem>>()

    val noticeListLive: LiveData<List<AdapterItem>> = noticeList

}
