/*
 * Provides the shared helpers that playlist syncers use to copy MediaStore data into the app
 * database. Subclasses implement removeStalePlaylists and importPlaylists, and read, update and
 * delete BaseDatabase rows through the methods here. Each query helper closes its cursor before it
 * returns. startTime is fixed once per instance, so every row stamped during one run carries the
 * same value. The subclass loops poll stopped to end a run early.
 */
package app.library.scan

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import app.database.BaseDatabase

import app.util.NetworkUtils

@StabilityInferred(parameters = 0)
abstract class MediaSyncer(
    protected val context: Context,
    protected val database: BaseDatabase
) {
    protected val resolver: ContentResolver = context.contentResolver
    /**
     * This is read once at construction, so both sync methods of one instance compare against the
     * same value.
     */
    protected val startTime: Long = System.currentTimeMillis()
    /**
     * Only subclass loops read this flag. Setting it true makes them break at their next check.
     */
    var stopped = false

    /** Removes synced rows that are gone from the MediaStore. */
    abstract fun removeStalePlaylists(): SyncResult

    /** Imports rows from the MediaStore. */
    abstract fun importPlaylists(): SyncResult?

    /** delete rows from tables with id list*/
    fun deleteRows(table: String, where: String, vararg ids: String?):Int {
        return database.deleteRows(table, where, *ids)
    }

    /** Whether any music row matches the selection. */
    fun hasMusic(selection: String, vararg selArgs: String?): Boolean {
        // COUNT(*) yields one row, so moveToFirst fails only on an empty cursor, which counts as
        // zero matches.
        val cursor = database.queryTable(
            "musics", arrayOf("COUNT(*)"), selection,
            @Suppress("UNCHECKED_CAST") (selArgs.toList().toTypedArray() as Array<String>), null, null)
        val count: Int = if (cursor.moveToFirst()) {
            cursor.getInt(0)
        } else {
            0
        }
        NetworkUtils.closeCursor(cursor, TAG)
        return count > 0
    }

    /** Find IDs in tables from IDs in ms */
    fun findIdBy(id: Long, tableName: String, column: String):Long {

        val selection = "$column = ?"
        val selArgs = arrayOf(id.toString())
        val cursor = database.queryTable(
            tableName, arrayOf("_id"),
            selection, selArgs,
            null, null
        )

        // The first matching row wins, and -1 means none. For example, findIdBy(42, "playlist",
        // "ms_playlist_id") gives -1 when no playlist row stores 42.
        val result =  if (cursor.moveToFirst()) {
            cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        } else {
            -1L
        }
        NetworkUtils.closeCursor(cursor, TAG)
        return result
    }

    /** Query from table */
    fun queryRows(
        table: String, projection: Array<String>?, selection: String?,
        selArgs: Array<out String?>?, order: String?
    ): Cursor {
        // order is the ORDER BY of the query (the argument before it would group rows).
        @Suppress("UNCHECKED_CAST")
        return database.queryTable(
            table, projection, selection, selArgs as Array<String>?, null, order
        )
    }

    /** update the row */
    fun updateRows(
        table: String, values: ContentValues?,
        where: String, vararg selArgs: String?
    ) {
        // A null values argument becomes an empty ContentValues, so database.updateRows always
        // receives a non-null set.
        database.updateRows(table, values ?: ContentValues(), where, *selArgs)
    }

    /** Ends the current database transaction. */
    @SuppressLint("NewApi")
    fun endTransaction() {
        // This pairs with beginTransaction on the same database. Subclasses call it from a finally
        // block so the transaction ends whether or not it was marked successful.
        database.endTransaction()
    }

    companion object {
        private val TAG = MediaSyncer::class.simpleName

        /** Has rows matched */
        fun hasRows(context: Context, uri: Uri,
                    selection: String, vararg selArgs: String?): Boolean {
            @Suppress("UNCHECKED_CAST")
            val cursor =
                context.contentResolver.query(uri, null, selection,
                    selArgs as Array<String>, null)
            // A null cursor from the provider counts as no match. Otherwise cursor.count is used
            // once a first row exists.
            val count = if (cursor == null) {
                0
            } else if (cursor.moveToFirst()) {
                cursor.count
            } else {
                0
            }
            NetworkUtils.closeCursor(cursor, TAG)
            return count > 0
        }

    }

    /** Sync result */
    @StabilityInferred(parameters = 0)
    class SyncResult {
        /**
         * This is set when the result is created, so toString reports the milliseconds since then.
         * For example, it gives count=5 deal=120 for five rows handled in 120 ms.
         */
        private val startTime = System.currentTimeMillis()

        var count: Int = 0

        override fun toString(): String {
            val deal = System.currentTimeMillis() - startTime
            return "count=$count deal=$deal"
        }
    }
}
