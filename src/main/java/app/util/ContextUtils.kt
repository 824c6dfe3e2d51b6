package app.util

import android.content.Context
import dagger.hilt.android.flags.FragmentGetContextFix

/**
 * The hand-written Hilt fragment bases ask, under several names, whether getContext may still hand
 * out the component context after the fragment is detached (Hilt's FragmentGetContextFix flag).
 */
object ContextUtils {

    @JvmStatic
    fun isGetContextFixDisabled(context: Context?): Boolean =
        FragmentGetContextFix.isFragmentGetContextFixDisabled(context)

    @JvmStatic
    fun allowsDetachedContext(context: Context?): Boolean = isGetContextFixDisabled(context)

    @JvmStatic
    fun isWrapped(context: Context?): Boolean = isGetContextFixDisabled(context)

    @JvmStatic
    fun isHiltContext(context: Context?): Boolean = isGetContextFixDisabled(context)

    @JvmStatic
    fun isAttached(context: Context?): Boolean = isGetContextFixDisabled(context)
}
