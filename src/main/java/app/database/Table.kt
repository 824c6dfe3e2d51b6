package app.database

import android.content.ContentValues
import android.content.Context
import android.provider.BaseColumns
import android.text.TextUtils
import app.util.AppPreferences

abstract class Table : BaseColumns {

    abstract fun getTableName(): String

    /**
     * Returning null or empty makes the timestamp helpers write no update column.
     */
    open fun getUpdateColumn(): String? {
        return null
    }

    fun deleteRows(
        database: BaseDatabase?,
        where: String, vararg whereArgs:
        String
    ) {
        // A null database makes the delete a silent no-op.
        if (database == null) {
            return
        }
        database.deleteRows(getTableName(), where, *whereArgs)
    }

    fun existsRows(
        database: BaseDatabase,
        where: String,
        vararg whereArgs: Any
    ): Boolean {
        return database.exists(getTableName(), where, *whereArgs)
    }

    fun insertWithTimestamp(database: MusicDatabase, values: ContentValues): Long {
        val updateColumn = getUpdateColumn()
        // Adds the current time in milliseconds to the caller's values object, overwriting any
        // value already there for that column.
        if (!TextUtils.isEmpty(updateColumn)) {
            values.put(updateColumn, System.currentTimeMillis())
        }
        return database.insertRow(getTableName(), values)
    }

    fun updateWithTimestamp(
        database: MusicDatabase,
        values: ContentValues,
        where: String, vararg whereArgs: String
    ): Int {
        val updateColumn = getUpdateColumn()
        if (!TextUtils.isEmpty(updateColumn)) {
            values.put(updateColumn, System.currentTimeMillis())
        }
        return database.updateRows(getTableName(), values, where, *whereArgs)
    }

    companion object {
        /**
         * JvmStatic lets Java callers use Table.getUserId directly.
         */
        @JvmStatic
        fun getUserId(context: Context?): Int {
            return AppPreferences.getLoginUserId(context)
        }
    }

}
