/*
 * Sends log calls through write, which drops any message above logLevel and otherwise prints it to
 * Android's Log under the given tag or "dhits". The lambda overloads check the level before
 * running their block, so no text is built for a dropped message. log ignores its arguments, and
 * the keyboard functions only forward to app.coroutines.
 */
package app.util

import android.app.Activity
import android.util.Log
import android.view.View

object Logger {
    const val LOG_NONE = 0
    const val LOG_ERROR = 1
    const val LOG_WARN = 2
    const val LOG_INFO = 3
    const val LOG_DEBUG = 4
    const val LOG_VERBOSE = 5

    /**
     * The highest level written; the release build writes none, so every call below is dropped.
     */
    val logLevel = 0

    @JvmStatic
    val level: Int
        get() = logLevel

    private const val DEFAULT_TAG = "dhits"

    fun log(tag: String, vararg msgs: Any?) {
        // Logging is disabled
    }

    private fun write(level: Int, tag: String?, message: Any?) {
        // Levels rise with verbosity: with logLevel 3, error, warn and info pass while debug (4)
        // and verbose (5) return here.
        if (logLevel < level) return
        val tagText = tag ?: DEFAULT_TAG
        // A Throwable is printed as its stack trace; a null message prints as "null".
        val text = if (message is Throwable) Log.getStackTraceString(message) else message.toString()
        // Any level other than 1..4, which among the callers here is only LOG_VERBOSE, falls to
        // Log.v.
        when (level) {
            LOG_ERROR -> Log.e(tagText, text)
            LOG_WARN -> Log.w(tagText, text)
            LOG_INFO -> Log.i(tagText, text)
            LOG_DEBUG -> Log.d(tagText, text)
            else -> Log.v(tagText, text)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun d(message: Any? = null) = write(LOG_DEBUG, null, message)

    @JvmStatic
    fun d(TAG: String?, message: Any?) = write(LOG_DEBUG, TAG, message)

    @JvmStatic
    fun debug(message: Any?) = write(LOG_DEBUG, null, message)

    @JvmStatic
    fun v(message: Any?) = write(LOG_VERBOSE, null, message)

    @JvmStatic
    fun v(TAG: String?, message: Any?) = write(LOG_VERBOSE, TAG, message)

    @JvmStatic
    fun w(message: Any?) = write(LOG_WARN, null, message)

    @JvmStatic
    @JvmOverloads
    fun e(msg: Any? = null) = write(LOG_ERROR, null, msg)

    @JvmStatic
    fun e(TAG: String?, message: Any?) = write(LOG_ERROR, TAG, message)

    @JvmStatic
    fun e(TAG: String?, t: Throwable?) = write(LOG_ERROR, TAG, t)

    /** The message is built only when errors are written. */
    @JvmStatic
    fun e(block: () -> Any?) {
        if (logLevel >= LOG_ERROR) write(LOG_ERROR, null, block())
    }

    @JvmStatic
    fun errorTrace(tag: String?, t: Throwable?) = write(LOG_ERROR, tag, t)

    @JvmStatic
    @JvmOverloads
    fun IfDebug(tag: String? = null, block: () -> Any?) {
        // The block runs only when debug output is on, so building the text costs nothing
        // otherwise.
        if (logLevel >= LOG_DEBUG) write(LOG_DEBUG, tag, block())
    }

    @JvmStatic
    fun IfError(message: Any?) = write(LOG_ERROR, null, message)

    @JvmStatic
    fun IfError(block: () -> Any?) {
        if (logLevel >= LOG_ERROR) write(LOG_ERROR, null, block())
    }

    @JvmStatic
    @JvmOverloads
    fun hideKeyboard(activity: Activity?, view: View? = null) =
        app.coroutines.hideKeyboard(activity, view)

    @JvmStatic
    fun showKeyboard(activity: Activity?, view: View?) = app.coroutines.showKeyboard(activity, view)
}

/** Writes this text as a verbose log line (dropped at the release log level). */
fun String.logv() = Logger.v(this)
