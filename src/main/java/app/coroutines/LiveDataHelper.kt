package app.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.livedata.OneTimeObserver
import com.google.android.gms.internal.measurement.ja_2
import java.util.concurrent.atomic.AtomicBoolean

object LiveDataHelper : FlagValueSource {

    override fun get(): Any? {
        // Makes sure the flag registry is initialized.
        FlagRegistry.flags
        return ja_2.n.zza().b().toInt()
    }

    /**
     * Resumes this continuation with [state]; a dispatched continuation is handed to its
     * dispatcher or, when no dispatch is needed, resumed on the event loop unless its job is
     * already cancelled.
     */
    @JvmStatic
    fun <T> u8.d<T>.resumeCancellable(
        state: Any?,
        onCancellation: ((cause: Throwable) -> Unit)?
    ) {
        if (this is s9.f<*>) {
            @Suppress("UNCHECKED_CAST")
            val cont = this as s9.f<T>
            val exception = q8.h_2.a(state)
            var cancelled = false
            val newState: Any? = when {
                // A failed result is stored as an exceptional state; when onCancellation is given,
                // the value is wrapped together with the callback.
                exception != null      -> n9.u_2(exception, false)
                onCancellation != null -> n9.v_2(state, onCancellation)
                else                   -> state
            }

            val continuation = cont.q
            val context = cont.context
            val dispatcher = cont.p
            if (dispatcher.isDispatchNeeded(context)) {
                // The state and the mode are set before cont is handed over, so they are in place
                // when it runs.
                cont.r = newState
                cont.o = 1
                dispatcher.dispatch(cont.context, cont)
            } else {
                val eventLoop = n9.b2_2.a()
                if (eventLoop.C()) {
                    cont.r = newState
                    cont.o = 1
                    eventLoop.A(cont)
                } else {
                    eventLoop.B(true)
                    try {
                        val job = cont.context.get(n9.k1_2.b.m)
                        // A job that is no longer active fails the continuation with its cause
                        // instead of delivering the state.
                        if (job != null && !job.isActive) {
                            val cause = job.i()
                            cont.a(newState, cause)
                            cont.resumeWith(ResultSupport.createFailure(cause))
                            cancelled = true
                        }
                        if (!cancelled) {
                            val innerContext = continuation.context
                            val oldValue = s9.v_2.c(innerContext, cont.s)
                            val undispatchedCompletion: n9.f2_2? =
                                if (oldValue !== s9.v_2.a_5) n9.y_2.c(continuation, innerContext, oldValue) else null
                            try {
                                continuation.resumeWith(state)
                            } finally {
                                if (undispatchedCompletion == null || undispatchedCompletion.k0()) {
                                    s9.v_2.a(innerContext, oldValue)
                                }
                            }
                        }
                        while (eventLoop.E()) {
                        }
                    } catch (e: Throwable) {
                        // Any throwable from the inline resume goes to cont.h rather than to the
                        // caller.
                        cont.h(e, null)
                    } finally {
                        // z(true) in finally pairs with B(true) above, even when the resume
                        // throws.
                        eventLoop.z(true)
                    }
                }
            }
        } else {
            // Any other continuation is resumed directly, without dispatch.
            resumeWith(state)
        }
    }

    @JvmStatic
    fun <T> createLiveData(): MutableLiveData<T?> {
        return MutableLiveData<T?>().apply {
            // postValue applies null later on the main thread, so right after creation the value
            // is still unset.
            postValue(null)
        }
    }

    @JvmStatic
    fun <T> MutableLiveData<T>.observeOnce(
        owner: LifecycleOwner,
        observer: T.() -> Unit
    ) {
        // Each call gets its own flag, so separate observeOnce registrations do not share state.
        val atomicBoolean = AtomicBoolean(true)
        observe(
            owner,
            OneTimeObserver(atomicBoolean, observer)
        )
    }

    @JvmField val UNDEFINED: NamedMarker = NamedMarker("UNDEFINED", 1)
    @JvmField val REUSABLE_CLAIMED: NamedMarker = NamedMarker("REUSABLE_CLAIMED", 1)
}
