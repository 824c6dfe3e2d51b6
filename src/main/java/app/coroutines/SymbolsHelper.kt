/*
 * Builds Kotlin Lazy instances whose thread-safety mode is chosen by an integer code or fixed to
 * synchronized, and holds a shared tags array that starts as null.
 */
package app.coroutines

object SymbolsHelper {

    /**
     * Creates a lazy value; [mode] 1 is synchronized, 2 is safe publication and 3 is unsynchronized.
     */
    @JvmStatic
    fun <T> createLazy(
        mode: Int,
        initializer: () -> T
    ): Lazy<T> {
        return when (mode) {
            // Mode 0 throws NullPointerException, and any value outside 0 to 3 throws
            // NoWhenBranchMatchedException.
            0 -> throw NullPointerException()
            1 -> lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
            2 -> lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
            3 -> lazy(LazyThreadSafetyMode.NONE, initializer)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @JvmStatic
    fun <T> createSynchronizedLazy(initializer: () -> T): Lazy<T> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

    @JvmField
    var tags: Array<String>? = null
}
