package app.viewmodel2

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutines.LiveDataHelper
import app.livedata.Event

/**
 * Holds three separate Unit event channels; each getter returns the backing MutableLiveData
 * itself, so callers can both post and observe.
 */
@StabilityInferred(parameters = 0)
class EventChannelViewModel: ViewModel() {
    private val firstEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    fun getFirstEventData(): MutableLiveData<Event<Unit>?> = firstEvent

    /** The backup row: the first event. */
    val backupClickEvent: MutableLiveData<Event<Unit>?> get() = firstEvent
    private val secondEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    fun getSecondEventData(): MutableLiveData<Event<Unit>?> = secondEvent

    /** The restore row: the second event. */
    val restoreClickEvent: MutableLiveData<Event<Unit>?> get() = secondEvent
    private val thirdEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    fun getThirdEventData(): MutableLiveData<Event<Unit>?> = thirdEvent

    /** The tutorial row: the third event. */
    val tutorialClickEvent: MutableLiveData<Event<Unit>?> get() = thirdEvent
}
