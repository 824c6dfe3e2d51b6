/*
 * Holds a loading screen's state as LiveData: one-shot events, texts and two flags. boolFlag marks
 * a running process and boolFlagTwo an error. message picks errorText or messageText from
 * boolFlagTwo. Each time boolFlag changes, the two state mediators recompute; one turns true when
 * boolFlag is false and clickCounter is 1 or 2. reset clears both flags and the count label, then
 * emits refreshEvent.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutines.LiveDataHelper
import app.livedata.Event
import java.util.concurrent.atomic.AtomicInteger

class LibraryStatusViewModel : ViewModel() {
    /**
     * Each property pairs a mutable field for writers with a ...View getter typed as LiveData for
     * observers, and the getter returns that same object.
     */
    val refreshEvent: MutableLiveData<Event<Unit>?> =
        LiveDataHelper.createLiveData()
    val refreshEventView: LiveData<Event<Unit>?>
        get() = refreshEvent
    val reloadEvent: MutableLiveData<Event<Unit>?> =
        LiveDataHelper.createLiveData()
    val reloadEventView: LiveData<Event<Unit>?>
        get()= reloadEvent
    val retryEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    val retryEventView: LiveData<Event<Unit>?>
        get()= retryEvent
    val dismissEvent: MutableLiveData<Event<Unit>?> = LiveDataHelper.createLiveData()
    val dismissEventView: LiveData<Event<Unit>?>
        get()=dismissEvent
    val titleText = MutableLiveData<String>()
    val titleTextView: LiveData<String>
        get()= titleText
    val subtitleText = MutableLiveData<String>()
    val subtitleTextView: LiveData<String>
        get()= subtitleText
    val messageText = MutableLiveData<String>()
    val messageTextView: LiveData<String>
        get()= messageText
    val errorText = MutableLiveData<String>()
    val errorTextView: LiveData<String>
        get()= errorText
    val boolFlag = MutableLiveData<Boolean>()
    val boolFlagView: LiveData<Boolean>
        get()= boolFlag
    val boolFlagTwo = MutableLiveData<Boolean>()
    val boolFlagTwoView: LiveData<Boolean>
        get()= boolFlagTwo
    val firstStateMediator: MediatorLiveData<Boolean>
    val secondStateMediator: MediatorLiveData<Boolean>
    /**
     * Starts as false, whereas the other flags and texts hold null until first set.
     */
    val readyFlag = MutableLiveData<Boolean>().apply { value = false }
    val readyFlagView: LiveData<Boolean>
        get()= readyFlag

    fun triggerRefresh() {
        refreshEvent.value = Event(Unit)
    }

    fun setSubtitle(text: String) {
        subtitleText.value = text
    }

    /** The count shown while a process runs ("2 / 5"). */
    val detailText = MutableLiveData<String>()

    /**
     * The loading screen's end message: the error text after an error (boolFlagTwo), else the
     * completion text (messageText).
     */
    val message = MediatorLiveData<String>().apply {
        // Runs when any of the three sources changes while message is observed. A null boolFlagTwo
        // counts as no error, and boolFlagTwo true with errorText "Failed" yields "Failed" even if
        // messageText is set.
        val update = { _: Any? -> value = if (boolFlagTwo.value == true) errorText.value else messageText.value }
        addSource(boolFlagTwo, update)
        addSource(errorText, update)
        addSource(messageText, update)
    }

    fun updateCountLabel(label: String) {
        detailText.value = label
    }

    fun update(label: String) = updateCountLabel(label)

    /** The process has ended; the loading screen shows how. */
    fun finish() {
        boolFlag.value = false
    }

    /** Back to no process: the loading screen closes (refreshEvent). */
    fun reset() {
        // Setting boolFlag dispatches even if it was already false, so observed state mediators
        // recompute here too.
        boolFlag.value = false
        boolFlagTwo.value = false
        detailText.value = ""
        triggerRefresh()
    }

    /**
     * Read only when boolFlag changes, so changing the counter alone updates neither mediator.
     */
    val clickCounter: AtomicInteger = AtomicInteger(0)

    init {
        firstStateMediator = MediatorLiveData<Boolean>().apply {
            addSource(boolFlag) {
                // With clickCounter at 2, boolFlag false gives firstStateMediator false and
                // secondStateMediator true, while boolFlag true gives both false.
                value = !it && clickCounter.get() == 1
            }
        }
        secondStateMediator = MediatorLiveData<Boolean>().apply {
            addSource(boolFlag) {
                value = !it && clickCounter.get() == 2
            }
        }
    }
}
