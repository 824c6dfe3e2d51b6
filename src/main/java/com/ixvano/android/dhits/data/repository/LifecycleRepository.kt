/*
 * Reports that the app is in the background when the application's lifecycleState equals 1.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.DhitsApplication

class LifecycleRepository(
    private val context: Context
) {
    private val application = context.applicationContext as DhitsApplication

    fun isBackground(): Boolean {
        return application.lifecycleState == 1
    }
}
