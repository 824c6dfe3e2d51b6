/*
 * Sets player_controllable and player_status to 0 and update_date to the current time in the
 * current_data table whenever a broadcast reaches this receiver, passing no where clause to the
 * update.
 */
package com.ixvano.android.dhits.shared

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import app.database.ContentProviderDb
import app.database.CurrentDataTable

/**
 * 再起動完了通知動作
 */
@StabilityInferred(parameters = 0)
class BootCompletedReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        CurrentDataTable().apply {
            ContentProviderDb.factory.create(context).apply {
                updateRows(
                    table = "current_data",
                    contentValues = ContentValues().apply {
                        put("player_controllable", 0)
                        put("player_status", 0)
                        // update_date takes milliseconds since the epoch, the unit
                        // System.currentTimeMillis returns.
                        put("update_date", System.currentTimeMillis())
                    },
                    whereClause = null
                )
            }
        }
    }
}
