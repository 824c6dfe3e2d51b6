package helper

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

/**
 * Resource access over the application context; the application component makes one per view
 * model that asks for it.
 */
open class AppHelper(val context: Context) : ResourceProvider {

    override fun getString(@StringRes resId: Int, vararg formatArgs: Any): String =
        context.getString(resId, *formatArgs)

    fun getStringArray(@ArrayRes resId: Int): Array<String> =
        context.resources.getStringArray(resId)
}
