package app.util

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CompletableDeferred

class LongTransactionObserver {
  // Completed when the running process answers an abort request
  var transaction: CompletableDeferred<Boolean>? = null
  val inProgress = MutableLiveData(false)
  val abortRequested = MutableLiveData(false)
  var observer: Observer<Boolean>? = null

  /** Requests an abort of the running process and suspends until the request is completed.
   * */
  suspend fun abortProcess(): Boolean {
    // Each call replaces transaction, so cancel() completes only the latest request. setValue must
    // run on the main thread.
    this.transaction = CompletableDeferred<Boolean>()
    abortRequested.value = true

    return transaction?.await() == true
  }

  /**
   * postValue lets this run off the main thread. A pending abortProcess gets true.
   */
  fun cancel() {
    transaction?.complete(true)
    inProgress.postValue(false)
    abortRequested.postValue(false)
  }

  /* No-dependencies Singleton */

  companion object InstanceProvider {
    @Volatile
    @JvmField
    var instance: LongTransactionObserver? = null

    /**
     * Double-checked locking on the volatile instance creates at most one observer.
     */
    fun get(): LongTransactionObserver =
      instance ?: synchronized(this) {
        instance ?: LongTransactionObserver()
          .also { instance = it }
      }

    @JvmStatic
    fun getInstance(): LongTransactionObserver = get()
  }
}
