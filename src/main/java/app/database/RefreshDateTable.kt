/*
 * Keeps, for each user and type value, the time the next refresh is due, in the refresh_date
 * table. saveNextRefreshDate writes it by updating or inserting, getNextRefreshDate reads it back
 * with -1 meaning unknown, and clearNextRefreshDate sets it to 0 for every type of the current
 * user. Both writers stamp update_date through the Table helpers.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.provider.BaseColumns

class RefreshDateTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val type: String get() = "type"
    val nextRefreshDate: String get() = "next_refresh_date"
    override val tableName: String get() {
        return "refresh_date"
    }

    override val updateColumn: String? get() {
        return "update_date"
    }

    /**
     * Returns -1 for a null context or when no row matches; otherwise it returns the value from
     * the first row returned for the logged-in user and the given type.
     */
    fun getNextRefreshDate(context: Context?, videoSort: Int): Long {
        if (context == null) {
            return -1
        }
        var result: Long = -1
        val cursor = MusicDatabase.getInstance(context).queryTable(
            tableName, null, "user_id=? AND type=?", arrayOf<String>(
                getUserId(context).toString(),
                videoSort.toString()
            ), null, BaseColumns._ID
        )
        val lst = BaseDatabase.toRowList(cursor)
        if (lst.isNotEmpty()) {
            val row = lst[0]
            if (row != null) {
                result = row.getLong(NEXT_REFRESH_DATE).toLong()
            }
        }
        return result
    }

    /**
     * Resets next_refresh_date to 0 on all rows of the current user regardless of type; the rows
     * are kept, so a later save updates them.
     */
    fun clearNextRefreshDate(database: MusicDatabase) {
        val selectionArgs = arrayOf("")
        val uid = getUserId(database.context)
        val values = ContentValues()
        values.put(NEXT_REFRESH_DATE, 0)
        selectionArgs[0] = uid.toString()
        updateWithTimestamp(database, values, "user_id=?", *selectionArgs)
    }

    fun saveNextRefreshDate(videoSort: Int, nextDate: Long, database: MusicDatabase) {
        val uId = getUserId(database.context)
        val where = arrayOf(
            uId.toString(),
            videoSort.toString()
        )
        // Updates when a row exists for this user and type and inserts otherwise; only the insert
        // writes user_id and type, which the update leaves as they are.
        if (database.exists(tableName, "user_id=? AND type=?", *where)) {
            val values = ContentValues()
            values.put(NEXT_REFRESH_DATE, nextDate)
            updateWithTimestamp(
                database, values, "user_id=? AND type=?", uId.toString(),
                videoSort.toString()
            )
        } else {
            val values = ContentValues()
            values.put(COLUMN_USER_ID, uId)
            values.put(COLUMN_TYPE, videoSort)
            values.put(NEXT_REFRESH_DATE, nextDate)
            insertWithTimestamp(database, values)
        }
    }

    companion object {
        const val COLUMN_USER_ID: String = "user_id"
        const val COLUMN_TYPE: String = "type"
        private const val NEXT_REFRESH_DATE = "next_refresh_date"
    }
}
