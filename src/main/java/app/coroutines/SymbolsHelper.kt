package app.coroutines

import com.google.android.gms.internal.measurement.ec

object SymbolsHelper : FlagValueSource, r4.i_2 {

    override fun b(): Any {
        // Each call returns a new set that keeps insertion order.
        return LinkedHashSet<Any?>()
    }

    /**
     * Creates a lazy value; [mode] 1 is synchronized, 2 is safe publication and 3 is unsynchronized.
     */
    @JvmStatic
    fun <T> createLazy(
        mode: Int,
        initializer: () -> T
    ): q8.e<T> {
        // Mode 0 throws NullPointerException, and any mode outside 0..3 throws
        // NoWhenBranchMatchedException.
        return when (mode) {
            0 -> throw NullPointerException()
            1 -> q8.j_2(initializer)
            2 -> q8.i_2(initializer)
            3 -> q8.v_2(initializer)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @JvmStatic
    fun <T> createSynchronizedLazy(initializer: () -> T): q8.j_2<T> =
        q8.j_2(initializer)

    @JvmField
    var tags: Array<String>? = null

    /**
     * These markers are compared by identity, so each must stay one shared instance.
     */
    @JvmField val COMPLETING_ALREADY: NamedMarker = NamedMarker("COMPLETING_ALREADY", 1)
    @JvmField val COMPLETING_WAITING_CHILDREN: NamedMarker = NamedMarker("COMPLETING_WAITING_CHILDREN", 1)
    @JvmField val COMPLETING_RETRY: NamedMarker = NamedMarker("COMPLETING_RETRY", 1)
    @JvmField val TOO_LATE_TO_CANCEL: NamedMarker = NamedMarker("TOO_LATE_TO_CANCEL", 1)
    @JvmField val SEALED: NamedMarker = NamedMarker("SEALED", 1)
    @JvmField val FALSE_STATE: n9.w0_2 = n9.w0_2(false)
    @JvmField val TRUE_STATE: n9.w0_2 = n9.w0_2(true)

    @JvmStatic
    fun unwrapState(state: Any?): Any? = (state as? n9.g1_2)?.a ?: state

    override fun get(): Any? {
        // Makes sure the flag registry is initialized.
        FlagRegistry.flags
        return ec.n.zza().d()
    }
}
