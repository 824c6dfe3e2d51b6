/*
 * Wraps one writable SQLiteDatabase, opened at construction through the subclass's getOpenHelper,
 * and routes queries, counts, inserts, updates, deletes and transactions through it with verbose
 * logging via logv. Because getOpenHelper runs while the base constructor runs, it must not rely
 * on subclass properties that are set later. Reads return open cursors, except queryRows and
 * toRowList, which copy every column as a string into Row maps and close the cursor. The update,
 * insert and delete helpers catch SQLiteException and return -1 instead of throwing.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import app.util.logv

/**
 * Abstract implementation of the database.
 *
 * @param context Context.
 */
abstract class BaseDatabase(val context: Context) {

    /** Database. */
    val database: SQLiteDatabase = getOpenHelper(context).writableDatabase

    /**
     * Query a row.
     */
    fun query(sql: String): Cursor {
        // No bind arguments are passed, so sql must not contain ? placeholders; the caller must
        // close the returned cursor.
        return rawQuery(sql)
    }

    /**
     * Query string.
     */
    fun rawQuery(sql: String, vararg params: String?): Cursor {
        // contentToString logs the parameter values rather than the array reference.
        if (params.isNotEmpty()) "sql : $sql, params : ${params.contentToString()}".logv()
        else "sql : $sql".logv()
        return database.rawQuery(sql, params)
    }

    fun queryTable(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?, groupBy: String?, orderBy: String?): Cursor {
        // HAVING is always null here; the returned cursor stays open for the caller to close.
        return database.query(table, columns, selection, selectionArgs, groupBy, null, orderBy)
    }

    fun queryRows(sql: String, vararg params: String?): RowList {
        // toRowList closes the cursor, so the result is a detached copy with every value held as a
        // string.
        return toRowList(rawQuery(sql, *params))
    }

    /**
     * Get the number of rows.
     */
    fun count(tableName: String, whereClause: String?): Int {
        return countRows(tableName, whereClause)
    }

    fun countRows(tableName: String, whereClause: String?, vararg whereArgs: String?): Int {
        var cursor: Cursor? = null
        try {
            val sql =
                "SELECT COUNT(*) FROM " + tableName + if (whereClause != null) " WHERE $whereClause" else ""
            cursor = rawQuery(sql, *whereArgs)
            // COUNT(*) always yields exactly one row, so reaching the exception means the query
            // misbehaved, not that the count is zero.
            if (cursor.moveToFirst()) {
                val count = cursor.getInt(0)
                "count : $count".logv()
                return count
            }
            throw IllegalStateException("database sanity error.")
        } finally {
            // Runs on both return and throw, and tolerates the null left when rawQuery itself
            // fails.
            CursorCloser.close(cursor)
        }
    }

    /**
     * Check if a row exists.
     */
    fun exists(table: String, whereClause: String?, vararg whereArgs: Any?): Boolean {
        // Arguments are stringified for binding, so a Long 42 becomes "42" while null stays null.
        val args = whereArgs.map { it?.toString() }.toTypedArray()
        val count = countRows(table, whereClause, *args)
        return count > 0
    }

    /**
     * Update rows.
     */
    fun updateRows(table: String, contentValues: ContentValues, whereClause: String?, vararg whereArgs: String?): Int {
        try {
            // A null whereClause updates every row of the table.
            val rowsAffected = database.update(table, contentValues, whereClause, whereArgs)

            val sql =
                "[$rowsAffected] update $table set $contentValues where $whereClause -> args ${whereArgs.contentToString()}"
            sql.logv()
            return rowsAffected
        } catch (ex: SQLiteException) {
            ex.message?.logv()
            // -1 tells a failure apart from an update that matched zero rows.
            return -1
        }
    }

    /**
     * Insert a row.
     */
    fun insertRow(table: String, contentValues: ContentValues): Long {
        try {
            // SQLiteDatabase.insert can also return -1 on error, so callers see -1 from both
            // failure paths.
            val id = database.insert(table, null, contentValues)
            val sql = "$contentValues"
            sql.logv()
            return id
        } catch (ex: SQLiteException) {
            ex.message?.logv()
            return -1
        }
    }

    /**
     * Delete rows.
     */
    fun deleteRows(table: String, whereClause: String?, vararg whereArgs: String?): Int {
        try {
            val rowsAffected = database.delete(table, whereClause, whereArgs)
            val sql =
                "[$rowsAffected] delete form $table where $whereClause -> args ${whereArgs.contentToString()}"
            sql.logv()
            return rowsAffected
        } catch (ex: SQLiteException) {
            ex.message?.logv()
            return -1
        }
    }

    /**
     * Executes the specified SQL sql.
     */
    fun execSql(sql: String, vararg bindArgs: String?) {
        "sql : $sql".logv()
        if (bindArgs.isNotEmpty()) bindArgs.contentToString().logv()
        // Unlike the write helpers, this does not catch failures, so an SQLException reaches the
        // caller.
        database.execSQL(sql, bindArgs)
    }

    /**
     * Start a transaction.
     *
     * @see SQLiteDatabase.beginTransaction
     */
    fun beginTransaction() {
        database.beginTransaction()
    }

    /**
     * End a transaction.
     *
     * @see SQLiteDatabase.endTransaction
     */
    fun endTransaction() {
        // Commits only if setTransactionSuccessful was called after beginTransaction; otherwise
        // rolls back.
        database.endTransaction()
    }

    /**
     * Set the transaction successful flag.
     *
     * @see SQLiteDatabase.setTransactionSuccessful
     */
    fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    /**
     * [SQLiteOpenHelper] getter.
     */
    abstract fun getOpenHelper(context: Context): SQLiteOpenHelper

    companion object {

        /**
         * Convert cursor flows into a list.
         *
         * @param cursor Cursor.
         */
        fun toRowList(cursor: Cursor?): RowList {
            val rowList = RowList()
            if (cursor == null) return rowList
            try {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
                // and an empty list is returned.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val row = Row()
                    val count = cursor.columnCount
                    for (i in 0 until count) {
                        val key = cursor.getColumnName(i)
                        val value = cursor.getString(i)
                        // A LinkedHashMap keeps column order; duplicate column names keep only the
                        // last value read.
                        row[key] = value
                    }
                    rowList.add(row)
                    cursor.moveToNext()
                }
                rowList.toString().logv()
            } catch (ex: IllegalStateException) {
                // the rows read so far are returned
            } finally {
                CursorCloser.close(cursor)
            }
            return rowList
        }
    }

    /**
     * Swallowing close errors stops a cleanup in a finally block from replacing the result or
     * exception already under way.
     */
    object CursorCloser {
        fun close(cursor: Cursor?) {
            if (cursor == null) return
            try {
                cursor.close()
            } catch (ex: java.lang.Exception) {
                // failures while closing are ignored
            }
        }
    }

    /**
     * Database row data.
     */
    class Row : LinkedHashMap<String?, String?>() {
        /**
         * A missing key or null value gives 0; "12" gives 12; a non-numeric string throws
         * NumberFormatException.
         */
        fun getLong(key: String) = (get(key)?.toLong() ?: 0L)
        fun getInt(key: String) = (get(key)?.toInt() ?: 0)
    }

    /**
     * Database row data list.
     */
    class RowList : ArrayList<Row?>()
}
