/*
 * Lays children out vertically. Children without params get full width, wrapped height and equal
 * margins.
 */
package com.ixvano.android.dhits.component

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@StabilityInferred(parameters = 0)
class MainLinearLayoutManager(
    context: ContextWrapper
) : LinearLayoutManager(context) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, not dp, so the visible gap shrinks on denser screens.
        params.setMargins(10,10,10,10)
        return params
    }
}
