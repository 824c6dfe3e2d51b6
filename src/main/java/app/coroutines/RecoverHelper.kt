package app.coroutines

import com.google.android.gms.internal.measurement.ja_2

object RecoverHelper : FlagValueSource {

    override fun get(): Any? {
        // Makes sure the flag registry is initialized.
        FlagRegistry.flags
        return ja_2.n.zza().i().toInt()
    }

    /**
     * Runs [block] on this collector; a failure from it gets [currentException] attached
     * as suppressed before it is rethrown.
     */
    @JvmStatic
    suspend fun <T> q9.q0_2<T>.recoverAndInvoke(
        block: suspend q9.q0_2<T>.(Throwable?) -> Unit,
        currentException: Throwable?
    ) {
        try {
            block(currentException)
        } catch (e: Throwable) {
            // Attaching is skipped when the block rethrew currentException itself, because
            // addSuppressed on the same throwable throws IllegalArgumentException.
            if (currentException !== null && currentException !== e) e.addSuppressed(currentException)
            throw e
        }
    }
}
