/*
 * Holds one volatile state slot that is changed only through compare-and-set loops on
 * STATE_UPDATER. resumeState moves the slot from a0_2.o to a value built by p1_2.s, or from a list
 * to a value built by r8.a0_2.f0, and reports the outcome as code 1, 2 or 3. c replaces any state
 * other than a0_2.p with a0_2.q. tryResume turns resumeState's code into the Boolean that Waiter
 * expects.
 */
package app.coroutine

import aa.p1_2
import app.coroutines.a0_2
import n9.h2_2
import n9.h_2
import n9.j_2
import s9.s_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext

class StateSlot<R> : h_2(), Waiter<R>, h2_2 {
    @Volatile
    private var state: Any? = null

    override fun tryResume(value: Any?, idempotent: Any?): Boolean {
        val result = resumeState(value)

        return result == 0
    }

    override fun b(segment: s_2<*>?, index: Int) {

    }

    override fun c(cause: Throwable?) {
        var retry: Boolean

        do {
            retry = false

            // The slot is re-read on each pass, so a concurrent change makes the CAS below fail
            // and the loop retries instead of overwriting it.
            val value = STATE_UPDATER.get(this)
            when {
                value === a0_2.p -> return
            }

            retry = !STATE_UPDATER.compareAndSet(this, value, a0_2.q)
        } while (retry)

        return
    }

    /**
     * A Marker of any StateSlot found in the slot makes resumeState return 3 without writing.
     */
    inner class Marker

    fun resumeState(value: Any?): Int {
        while (true) { // lock-free loop on state
            val cur = state // Note: Must read this.state exactly once
            when (cur) {
                is j_2 -> continue
                a0_2.p, is StateSlot<*>.Marker -> return 3
                a0_2.q -> { // too late, cancelled
                    return 2
                }
                a0_2.o -> {
                    val update = p1_2.s(value)
                    if (STATE_UPDATER.compareAndSet(this,cur,update)) {
                        return 1 // successfully added
                    }
                }
                is List<*> -> {

                    // The result is published by CAS; if another thread changed the slot first,
                    // the loop re-reads it and tries again.
                    val update = r8.a0_2.f0(value,cur as Collection<Any?>)

                    if (STATE_UPDATER.compareAndSet(this,cur,update)) {
                        return 1 // successfully added
                    }

                }
                else -> error("Unexpected state: $cur")
            }
        }
    }

    companion object {
        /**
         * The name "state" must match the volatile field above, because newUpdater throws when the
         * companion is initialised if no such field exists.
         */
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<StateSlot<*>, Any?> = AtomicReferenceFieldUpdater.newUpdater(
            StateSlot::class.java,
            Any::class.java,
            "state"
        )
    }

    override val context: CoroutineContext?
        get() = null
}
