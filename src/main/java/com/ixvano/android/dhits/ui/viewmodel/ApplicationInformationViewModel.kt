/*
 * Holds one optional one-shot Event of Unit as LiveData, reachable under two property names.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutines.LiveDataHelper
import app.livedata.Event

/**
 * アプリ情報画面 ViewModel
 */
@StabilityInferred(parameters = 0)
class ApplicationInformationViewModel: ViewModel() {

    val loadState: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData<Event<Unit>>()
    /**
     * This is the same object as loadState, not a copy, so a value set through either is seen by
     * observers of both.
     */
    val publicState: MutableLiveData<Event<Unit>?> = loadState
}
