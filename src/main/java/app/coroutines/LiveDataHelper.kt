package app.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object LiveDataHelper {

    @JvmStatic
    fun <T> createLiveData(): MutableLiveData<T?> {
        return MutableLiveData<T?>().apply {
            // postValue applies null later on the main thread, so right after creation the value
            // is still unset.
            postValue(null)
        }
    }

    @JvmStatic
    fun <T> create(): MutableLiveData<T> = MutableLiveData<T>()

    /**
     * Observes only the changes after this call (see app.coroutines.observeOnce); each call gets
     * its own skip flag, so separate registrations do not share state.
     */
    @JvmStatic
    fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) =
        liveData.observeOnce(owner, observer)
}
