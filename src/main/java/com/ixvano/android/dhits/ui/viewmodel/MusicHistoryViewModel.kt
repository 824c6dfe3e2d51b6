/*
 * Holds the state of a music history screen as LiveData: the page, filter, summary, refresh and
 * error signals, and the list items. Each getter returns its internal backing object, so module
 * code writes through the internal fields while observers read the public names. Only items is
 * exposed as read-only LiveData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.MusicHistoryUseCase
import app.domain.UserUseCase
import java.util.concurrent.atomic.AtomicBoolean

class MusicHistoryViewModel(
    internal val musicHistoryUseCase: MusicHistoryUseCase, internal val userUseCase: UserUseCase
) : ViewModel() {
    /**
     * Atomic so that a check-and-set on it is safe when callers run on different threads.
     */
    internal val fetchInProgress = AtomicBoolean(false)

    internal val mutableHistoryPage = MutableLiveData<Int>()
    val historyPage: MutableLiveData<Int>
        get() = mutableHistoryPage

    internal val mutableFilter = MutableLiveData<Int>()
    val filter: MutableLiveData<Int>
        get() = mutableFilter

    internal val mutableSummary = MutableLiveData<Unit>()
    val summary: MutableLiveData<Unit>
        get() = mutableSummary

    internal val mutableRefresh = MutableLiveData<Unit>()
    val refreshEvent: MutableLiveData<Unit>
        get() = mutableRefresh

    internal val mutableError = MutableLiveData<Unit>()
    val errorEvent: MutableLiveData<Unit>
        get() = mutableError

    internal val mutableItems = MutableLiveData<List<AdapterItem>>()
    val items: LiveData<List<AdapterItem>>
        get() = mutableItems
}
