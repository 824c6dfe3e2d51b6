/*
 * Stores and reads maintenance notices in the maintenance table, keyed by feed_id. Saving and
 * listing go through MaintenanceTable, while counting, single lookup and marking as read work on
 * the table directly. A notice saved with a readFlag can later be switched to read with
 * setMaintenanceRead.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Maintenance
import app.database.MaintenanceTable
import app.database.MusicDatabase

class MaintenanceRepository(private val context: Context) {
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    fun saveMaintenanceInfo(maintenance: Maintenance, createDate: Long, readFlag: Int) {
        MaintenanceTable().save(mSelectionDB, maintenance, createDate, readFlag)
    }

    fun countMaintenanceTable(): Int {
        return mSelectionDB.count("maintenance", null)
    }

    fun fetchMaintenance(feedId: Long): Maintenance? {
        val results = mSelectionDB.queryRows("SELECT * FROM maintenance WHERE feed_id = ?", feedId.toString())
        // Only the first matching row is used. An empty result or a null first row yields null.
        return if (results.isNotEmpty()) results[0]?.let { Maintenance(it) } else null
    }

    fun fetchMaintenanceList(): List<AdapterItem> {
        return MaintenanceTable().loadAll(mSelectionDB).filterIsInstance<AdapterItem>()
    }

    fun setMaintenanceRead(feedId: Long) {
        val values = ContentValues().apply {
            put("read_flag", 1)
            put("update_date", System.currentTimeMillis())
        }
        // Sets read_flag to 1 and stamps update_date with the current epoch milliseconds on rows
        // matching this feed_id.
        mSelectionDB.updateRows("maintenance", values, "feed_id=?", feedId.toString())
    }
}
