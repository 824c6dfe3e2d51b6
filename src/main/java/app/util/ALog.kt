package app.util

/** Tagged log lines; written only at the levels Logger lets through. */
object ALog {

    @JvmStatic
    fun d(tag: String?, message: String?) = Logger.d(tag, message)

    @JvmStatic
    fun w(tag: String?, message: String?) {
        if (Logger.logLevel >= Logger.LOG_WARN) android.util.Log.w(tag ?: "dhits", message.toString())
    }
}
