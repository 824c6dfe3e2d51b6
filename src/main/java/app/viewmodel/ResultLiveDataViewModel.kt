package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutines.LiveDataHelper
import app.livedata.Event

/**
 * [LiveData]によって処理結果を通知する[ViewModel]
 */
class ResultLiveDataViewModel : ViewModel() {
    /**
     * 処理完了を通知するイベントを表す読み取り専用[LiveData]
     */
    val completion: LiveData<Event<Unit>?>
        get() = completionEvent

    /**
     * 処理完了を通知するイベントを表す[MutableLiveData]
     */
    val completionEvent = LiveDataHelper.createLiveData<Event<Unit>>()
}
