package app.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.livedata.Event
import app.livedata.OneTimeObserver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Observes only the changes that come after this call: the value the LiveData already holds when
 * the observer is added is skipped once.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    val skipCurrent = AtomicBoolean(isInitialized)
    @Suppress("UNCHECKED_CAST")
    observe(owner, OneTimeObserver(skipCurrent) { observer(it as T) })
}

/**
 * Hands each [Event]'s value to [handler] once: an event already handled (by this or another
 * observer, or before a configuration change) is not delivered again.
 */
fun <T> LiveData<out Event<T>?>.observeEvent(owner: LifecycleOwner, handler: (T) -> Unit) {
    observe(owner) { event ->
        if (event != null && !event.handled) {
            event.handled = true
            handler(event.value)
        }
    }
}
