package sqlite

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Extension stubs: execSQL with bind arguments always throws UnsupportedOperationException, and
 * isWriteAheadEnabled always reports false.
 */
fun SupportSQLiteDatabase.execSQL(
    sql: String,
    @SuppressLint("ArrayReturn")
    bindArgs: Array<Any?>?
): Unit = throw UnsupportedOperationException()

val SupportSQLiteDatabase.isWriteAheadEnabled: Boolean
    get() = false
