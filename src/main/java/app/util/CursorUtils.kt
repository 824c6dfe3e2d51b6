package app.util

import android.database.Cursor

object CursorUtils {

    /** Closes the cursor unless it is null or already closed; a failure is only logged. */
    @JvmStatic
    fun closeCursor(cursor: Cursor?, tag: String?) {
        try {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        } catch (e: Exception) {
            Logger.e(tag, e)
        }
    }

    @JvmStatic
    fun close(cursor: Cursor?, tag: String?) = closeCursor(cursor, tag)
}
