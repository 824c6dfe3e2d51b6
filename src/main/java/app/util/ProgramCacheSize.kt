package app.util

import android.content.Context

/** The program cache size setting, as the settings screens show it. */
object ProgramCacheSize {

    /** The stored setting; without a context, the default size. */
    @JvmStatic
    fun getProgramCacheSize(context: Context?): CacheSize =
        context?.let { AppPreferences.getProgramCacheSize(it) } ?: CacheSize.SIZE_1GB
}
