/*
 * Holds one Boolean LiveData, starting as true, that the history screen observes to switch its
 * view; nothing here changes it.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 視聴履歴用View切り替えに使用するViewModel
 */
class ProgramHistoryViewModel : ViewModel() {
    private val showHistoryLiveData: MutableLiveData<Boolean> = MutableLiveData(true)
    val showHistory: LiveData<Boolean> get() = showHistoryLiveData

}
