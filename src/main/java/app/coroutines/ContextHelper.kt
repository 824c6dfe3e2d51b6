/*
 * Static helpers for serialization and coroutines, gathered in an object that is also a
 * FlagValueSource. unwrapInline follows descriptors through inline wrappers and a module lookup,
 * and elementKind relies on it. encodeValue writes a value, and throwMissingFields reports absent
 * fields from a bitmask. runScoped turns a coroutine block's outcome into a value or
 * COROUTINE_SUSPENDED, and handleUncaughtCoroutineException routes unhandled exceptions to
 * registered handlers before the thread's own handler.
 */
package app.coroutines

import com.google.android.gms.internal.measurement.ja_2
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import kotlinx.serialization.MissingFieldException

object ContextHelper : FlagValueSource {

    override fun get(): Any? {
        // Makes sure the flag registry is initialized.
        FlagRegistry.flags
        return ja_2.n.zza().c()
    }

    /**
     * Characters below '~' are looked up in ca.d.b by their code; '~' and every character above it
     * map to 0.
     */
    @JvmStatic
    fun Char.charToByte(): Byte = if (this < '~') ca.d.b[code] else 0

    @JvmStatic
    fun <T> encodeValue(
        config: ba.a_2,
        out: ca.m_2,
        serializer: x9.b<T>,
        value: T
    ) {
        val levels = arrayOfNulls<ba.j_2>(p.a_2.c(4).size)

        val enc: ca.e =
            if (config.a.e) ca.g_2(out, config)
            else ca.e(out)

        ca.w_2(enc, config, 1, levels).J(serializer, value)
    }

    @JvmStatic
    fun y9.e.unwrapInline(module: a5.e): y9.e {
        // A descriptor found by the lookup is unwrapped again, and inline ones are replaced by
        // h(0) recursively, so the result is neither case; a failed lookup keeps this.
        return if (this.kind == y9.j_2.a_2.a) {
            val klass = aa.q0_2.z(this)
            val descriptor = if (klass != null) module.n0(klass, r8.d0_2.m)?.descriptor else null
            if (descriptor != null) descriptor.unwrapInline(module) else this
        } else if (isInline) {
            h(0).unwrapInline(module)
        } else {
            this
        }
    }

    /**
     * Passes the exception to every registered handler; unless one of them reports it as
     * processed, it then goes to the current thread's uncaught exception handler.
     */
    @JvmStatic
    fun handleUncaughtCoroutineException(
        context: u8.f,
        exception: Throwable
    ) {
        @Suppress("UNCHECKED_CAST")
        for (handler in s9.e.a as List<n9.b0_2>) {
            try {
                handler.handleException(context, exception)
            } catch (processed: ExceptionSuccessfullyProcessed) {
                // ExceptionSuccessfullyProcessed ends the whole call at once, so later handlers
                // and the thread's handler are skipped.
                return
            } catch (t: Throwable) {
                // A failing handler is reported together with the original exception.
                val reported = if (exception === t) {
                    exception
                } else {
                    // The handler's failure becomes the cause and the original is suppressed;
                    // after reporting, the loop goes on to the next handler.
                    RuntimeException("Exception while trying to handle coroutine exception", t).also {
                        it.addSuppressed(exception)
                    }
                }
                val thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
            }
        }

        // The context is attached as a suppressed DiagnosticCoroutineContextException so the final
        // report shows it; a failure to attach is ignored.
        try {
            exception.addSuppressed(DiagnosticCoroutineContextException(context))
        } catch (ignored: Throwable) {
        }
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }

    /**
     * Starts [block] on [receiver] with this coroutine as completion; returns the unwrapped
     * result, or COROUTINE_SUSPENDED while the block or the coroutine's children are still running.
     */
    @JvmStatic
    fun <T> s9.r_2<T>.runScoped(receiver: s9.r_2<T>, block: suspend (Any?) -> Any?): Any? {
        // The block is called as a plain two-argument function with this coroutine as
        // continuation; a throw is wrapped in n9.u_2(e, false) and handled like a result.
        val result: Any? = try {
            @Suppress("UNCHECKED_CAST")
            (block as (Any?, Any?) -> Any?).invoke(receiver, this)
        } catch (e: Throwable) {
            n9.u_2(e, false)
        }

        var returned: Any? = v8.a_2.COROUTINE_SUSPENDED
        if (result !== returned) {
            val state = W(result)
            // COMPLETING_WAITING_CHILDREN leaves the return at COROUTINE_SUSPENDED; an n9.u_2
            // state throws its field a.
            if (state !== SymbolsHelper.COMPLETING_WAITING_CHILDREN) {
                if (state is n9.u_2) throw state.a
                returned = SymbolsHelper.unwrapState(state)
            }
        }
        return returned
    }

    @JvmStatic
    fun elementKind(desc: y9.e, cfg: ba.a_2): Int = when (desc.kind) {
        is y9.c     -> 4
        y9.k_2.b.a  -> 2
        y9.k_2.c.a  -> {
            val keyDesc = desc.h(0).unwrapInline(cfg.b)
            val keyKind = keyDesc.kind
            if (keyKind is y9.d || keyKind == y9.j_2.b.a) 3
            else if (!cfg.a.d) throw aa.q0_2.d(keyDesc)
            else 2
        }
        else        -> 1
    }

    @JvmStatic
    fun Int.throwMissingFields(mask: Int, desc: y9.e): Nothing {
        val missingFields: MutableList<String> = mutableListOf()
        // Bits set in mask but not in this are the missing ones: this = 0b101 and mask = 0b111
        // give 0b010, so only desc.f(1) is listed.
        var running = this.inv() and mask
        for (bit in 0 until 32) {
            if (running and 1 != 0) missingFields.add(desc.f(bit))
            running = running ushr 1
        }
        val serialName = desc.a()
        val message = if (missingFields.size == 1) {
            "Field '${missingFields[0]}' is required for type with serial name '$serialName', but it was missing"
        } else {
            "Fields $missingFields are required for type with serial name '$serialName', but they were missing"
        }
        throw MissingFieldException(missingFields, message, null)
    }
}
