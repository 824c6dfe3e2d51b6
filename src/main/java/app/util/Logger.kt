package app.util

object Logger {
    val logLevel = 0

    /**
     * Every call is dropped; logLevel is never read.
     */
    fun log(tag: String, vararg msgs: Any?) {
        // Logging is disabled
    }
}
