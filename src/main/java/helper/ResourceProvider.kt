package helper

import androidx.annotation.StringRes

/**
 * Reads string resources for view models, which hold no context of their own.
 */
interface ResourceProvider {
    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String
}
