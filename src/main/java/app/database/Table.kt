/*
 * Base for the table helpers: each subclass supplies its table name and may name an update column,
 * and it inherits delete, existence and insert or update helpers that pass that name to the
 * database object. The timestamp helpers write System.currentTimeMillis() into the update column
 * of the ContentValues they receive, changing the caller's object, before writing. The companion's
 * getUserId supplies the logged-in user id that subclasses put into queries.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.provider.BaseColumns
import android.text.TextUtils
import app.util.AppPreferences

abstract class Table : BaseColumns {

    abstract val tableName: String

    /**
     * Returning null or empty makes the timestamp helpers write no update column. Tables name it
     * either updateColumn or updateDateColumn.
     */
    open val updateColumn: String?
        get() = updateDateColumn

    open val updateDateColumn: String?
        get() = null

    fun deleteRows(
        database: BaseDatabase?,
        where: String, vararg whereArgs:
        String
    ) {
        // A null database makes the delete a silent no-op.
        if (database == null) {
            return
        }
        database.deleteRows(tableName, where, *whereArgs)
    }

    fun dropTable(): String = "DROP TABLE IF EXISTS $tableName"

    /**
     * delete and hasRecord are aliases of deleteRows and existsRows.
     */
    fun delete(database: BaseDatabase?, where: String, vararg whereArgs: String) =
        deleteRows(database, where, *whereArgs)

    fun hasRecord(database: BaseDatabase, where: String, vararg whereArgs: Any): Boolean =
        existsRows(database, where, *whereArgs)

    fun existsRows(
        database: BaseDatabase,
        where: String,
        vararg whereArgs: Any
    ): Boolean {
        return database.exists(tableName, where, *whereArgs)
    }

    fun insertWithTimestamp(database: MusicDatabase, values: ContentValues): Long {
        val updateColumn = this.updateColumn
        // TextUtils.isEmpty covers both null and "", so tables without an update column write the
        // values unchanged.
        if (!TextUtils.isEmpty(updateColumn)) {
            values.put(updateColumn, System.currentTimeMillis())
        }
        return database.insertRow(tableName, values)
    }

    fun updateWithTimestamp(
        database: MusicDatabase,
        values: ContentValues,
        where: String, vararg whereArgs: String
    ): Int {
        val updateColumn = this.updateColumn
        if (!TextUtils.isEmpty(updateColumn)) {
            values.put(updateColumn, System.currentTimeMillis())
        }
        return database.updateRows(tableName, values, where, *whereArgs)
    }

    companion object {
        @JvmStatic
        fun getUserId(context: Context?): Int {
            return AppPreferences.getLoginUserId(context)
        }
    }

}
