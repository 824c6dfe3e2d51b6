package app.coroutines

import com.google.android.gms.internal.measurement.ja_2

object DispatchedTaskHelper : FlagValueSource, r4.i_2 {

    /**
     * Resumes [delegate] with the outcome of this task. When [undispatched] is set, the
     * continuation is resumed right here with its thread context applied.
     */
    @JvmStatic
    fun <T> n9.q0_2<T>.resumeDispatched(delegate: u8.d<T>, undispatched: Boolean) {
        val state = i()
        val exception = d(state)
        // An exception in the state becomes a failed result; otherwise the value read from the
        // state is passed on.
        val result: Any? = if (exception != null) ResultSupport.createFailure(exception) else e(state)
        if (undispatched) {
            val cont = delegate as s9.f<T>
            val continuation = cont.q
            val context = continuation.context
            val oldValue = s9.v_2.c(context, cont.s)
            val undispatchedCompletion: n9.f2_2? =
                if (oldValue !== s9.v_2.a_5) n9.y_2.c(continuation, context, oldValue) else null
            try {
                cont.q.resumeWith(result)
            } finally {
                // Restoring in finally puts the previous context back even when resumeWith throws.
                if (undispatchedCompletion == null || undispatchedCompletion.k0()) {
                    s9.v_2.a(context, oldValue)
                }
            }
        } else {
            delegate.resumeWith(result)
        }
    }

    override fun b(): Any {
        return r4.h_2<Any?>()
    }

    override fun get(): Any? {
        // Makes sure the flag registry is initialized.
        FlagRegistry.flags
        return ja_2.n.zza().v()
    }
}
