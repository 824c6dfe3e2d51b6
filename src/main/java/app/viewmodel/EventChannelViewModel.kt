/*
 * Holds three separate LiveData channels of nullable Event<Unit>, each built by LiveDataHelper and
 * exposed by its own getter.
 */
package app.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutines.LiveDataHelper
import app.livedata.Event

@StabilityInferred(parameters = 0)
class EventChannelViewModel: ViewModel() {
    /**
     * The getters return this same mutable object, so any caller holding it can post to the
     * channel as well as observe it.
     */
    private val firstEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    fun getFirstEventData(): MutableLiveData<Event<Unit>?> = firstEvent
    private val secondEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    fun getSecondEventData(): MutableLiveData<Event<Unit>?> = secondEvent
    private val thirdEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    fun getThirdEventData(): MutableLiveData<Event<Unit>?> = thirdEvent
}
