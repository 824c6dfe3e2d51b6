/*
 * Reads and writes the current user's single row in the my_hits_info table through the shared
 * MusicDatabase instance. A read builds a MyHitsInfo from the first matching row. Of the two
 * update methods, one upserts the full set of settings and the other changes only the display
 * flag. Reads identify the user by the AppPreferences login user id, and writes identify the user
 * by Table.getUserId.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils

import com.ixvano.android.dhits.data.MyHitsInfo

import app.database.BaseDatabase
import app.database.MusicDatabase
import app.database.MyHitsInfoTable
import app.database.Table

import app.util.AppPreferences

/**
 * Repository for managing My Hits Info data access via MusicDatabase
 */
class MyHitsInfoRepository(private val context: Context) {

    private val mSelectionDB = MusicDatabase.getInstance(context)

    /** 
     * Get MyHits info for the current user
     */
    fun getMyHitsInfo(): MyHitsInfo? {
        val allQuery = "SELECT my_hits_info._id,my_hits_info.limited_count,my_hits_info.list_count,my_hits_info.remainder_count,my_hits_info.target_time,my_hits_info.display_flag,my_hits_info.link_url,my_hits_info.update_date FROM my_hits_info WHERE my_hits_info.user_id = " +
                AppPreferences.PreferenceStore.getLoginUserId(mSelectionDB.context)

        val qrs = mSelectionDB.query(allQuery)
        val list: BaseDatabase.RowList = BaseDatabase.toRowList(qrs)
        // Only the first returned row is used, and an empty result or a null first row yields null
        // rather than an exception.
        if (list.size > 0) {
            val row: BaseDatabase.Row? = list[0]
            if (null != row) {
                return MyHitsInfo(row)
            }
        }
        return null
    }

    /**
     * Update or insert MyHits info
     */
    fun updateMyHitsInfo(limitedCount: Long, targetTime: Long, displayFlag: Long, linkUrl: String?) {
        val table = MyHitsInfoTable()
        val userId = Table.getUserId(mSelectionDB.context)
        val values = ContentValues()
        values.put("limited_count", limitedCount)
        values.put("target_time", targetTime)
        values.put("display_flag", displayFlag)
        values.put("link_url", linkUrl)

        // This is an upsert keyed on the user. user_id is added to the values only for an insert,
        // because an update already targets that user through its WHERE clause.
        if (false == table.existsRows(mSelectionDB, "user_id=?", userId)) {
            values.put("user_id", userId)
            table.insertWithTimestamp(mSelectionDB, values)
        } else {
            table.updateWithTimestamp(mSelectionDB, values, "user_id = ?", userId.toString())
        }
    }

    /**
     * Update the display flag
     */
    fun updateMyHitsInfo(displayFlag: Long) {
        // Unlike the four-argument overload, this never inserts: if the user has no row yet, the
        // UPDATE matches nothing and the flag is not stored.
        val whereArgs = arrayOfNulls<String>(1)

        val userId = Table.getUserId(mSelectionDB.context)

        val values = ContentValues()
        values.put("display_flag", displayFlag)
        whereArgs[0] = userId.toString()

        if (false == TextUtils.isEmpty("update_date")) {
            values.put("update_date", System.currentTimeMillis())
        }
        mSelectionDB.updateRows("my_hits_info", values, "user_id = ?", *whereArgs)
    }
}
