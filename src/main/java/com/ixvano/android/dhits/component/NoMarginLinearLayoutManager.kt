/*
 * Gives RecyclerView items default params of full width, content height and zero margins on a
 * plain linear layout; the final override keeps subclasses from changing this.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@StabilityInferred(parameters = 0)
open class NoMarginLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    final override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 0)
        return params
    }
}
