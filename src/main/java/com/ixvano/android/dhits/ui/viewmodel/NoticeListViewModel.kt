/*
 * Exposes a notice list to a screen through noticeListLive, a read-only view of the internal
 * noticeList, and refreshes it by running fetchNoticeListCoroutine in viewModelScope, so the work
 * is cancelled when the ViewModel is cleared.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.viewmodel.fetchNoticeListCoroutine
import kotlinx.coroutines.launch
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.NoticeScreensUseCase

class NoticeListViewModel(internal val noticeUseCase: NoticeScreensUseCase) : ViewModel() {

    internal val noticeList = MutableLiveData<List<AdapterItem>>()

    val noticeListLive: LiveData<List<AdapterItem>> = noticeList

    /**
     * Reads the stored notices again; the list arrives through noticeListLive.
     */
    fun fetchNoticeList() {
        viewModelScope.launch { fetchNoticeListCoroutine() }
    }

}
