/*
 * Thin pass-throughs to the Context's Resources, with every lookup made fresh on each call.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.content.res.TypedArray

import androidx.compose.runtime.internal.StabilityInferred

/**
 * リソースを取得する Repository
 */
@StabilityInferred(parameters = 0)
class ResourcesRepository(
    val context: Context
) {
    fun getStringArray(id: Int): Array<String> =
        context.resources.getStringArray(id)

    fun getString(resId: Int): String = context.resources.getString(resId)

    /**
     * Android requires callers to call recycle() on the returned TypedArray once they are done
     * with it.
     */
    fun obtainTypedArray(id: Int): TypedArray = context.resources.obtainTypedArray(id)
}
