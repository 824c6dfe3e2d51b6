/*
 * Returns the application's initialState as the history period, or null when the given context is
 * not a DhitsApplication.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.DhitsApplication

class MusicHistoryRepository(private val context: Context) {

    fun getMusicHistoryPeriod(): Int? {
        // The context itself is cast, not its applicationContext, so passing an Activity yields
        // null.
        val application = context as? DhitsApplication
        return application?.initialState
    }
}
