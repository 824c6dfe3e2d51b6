/*
 * Extends NoMarginLinearLayoutManager only to set the initial prefetch item count to four; all
 * other behaviour is inherited.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class HomeNoMarginLinearLayoutManager(
    context: Context
) : NoMarginLinearLayoutManager(context) {

    init {
        setInitialPrefetchItemCount(4)
    }

}
