/*
 * Stores and reads notices in the notice table of the shared MusicDatabase. Saving and listing
 * delegate to NoticeTable, while the lookup, count and read-marking methods issue their own
 * statements keyed on feed_id.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Notice

import app.database.BaseDatabase
import app.database.MusicDatabase
import app.database.NoticeTable

class NoticeRepository(private val context: Context) {

    private val mSelectionDB = MusicDatabase.getInstance(context)

    fun saveNotice(notice: Notice, queuing_at: Long, read_flag: Int) {
        NoticeTable()
        NoticeTable.upsertNotice(mSelectionDB, notice, queuing_at, read_flag)
    }

    fun countNoticeTable(): Int {
        val mSelectionDB = mSelectionDB
        // A null selection counts every row in the table, whatever its user or read state.
        return mSelectionDB.count("notice", null)
    }

    /**
     * Returns a Notice built from the first row with this feed_id, or null when there is none. The
     * id is bound as a query argument rather than concatenated into the SQL.
     */
    fun fetchNotice(feed_id: Long): Notice? {
        NoticeTable()
        val mSelectionDB = mSelectionDB
        val notice: Notice?
        val list: BaseDatabase.RowList = mSelectionDB.queryRows(
            "SELECT * FROM notice WHERE feed_id = ?",
            feed_id.toString()
        )
        if (list.isEmpty()) {
            notice = null
        } else {
            val item: BaseDatabase.Row? = list.get(0)
            notice = if (item != null) Notice(item) else null
        }
        return notice
    }

    /**
     * Fetch notice table entries into List<AdapterItem>.
     *
     * @return List<AdapterItem>
     */
    fun fetchNoticeList(): List<AdapterItem> {
        NoticeTable()
        val mSelectionDB = mSelectionDB
        return NoticeTable.loadNotices(mSelectionDB)
    }

    /**
     * Marks the notice with the given feed id as read and updates its update date.
     *
     * @param feed_id feed id of the notice
     */
    fun setNoticeRead(feed_id: Long) {
        NoticeTable()
        val mSelectionDB = mSelectionDB
        val contentValues = ContentValues()
        contentValues.put("read_flag", 1)
        contentValues.put("update_date", System.currentTimeMillis())
        // A read_flag of 1 marks the notice as read. An unknown feed_id matches no row, so nothing
        // changes.
        mSelectionDB.updateRows(
            "notice",
            contentValues,
            "feed_id=?",
            feed_id.toString()
        )
    }
}
