/*
 * Finds an artist row in the "artists" table by name and returns its _id, inserting a new row when
 * none matches. A new row also stores a normalized search reading and a sort key.
 */
package app.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.database.MusicDatabase
import app.util.CursorUtils
import app.util.TextHelper

class ArtistStore(context: Context) {
    val createdAt = System.currentTimeMillis()

    fun getOrInsertArtist(db: MusicDatabase, artist: String?, imageUrl: String?): Long {
        // A null artist is looked up as the empty string.
        val cursor: Cursor = db.queryTable("artists", null, "artist=?", arrayOf(artist ?: ""), null, "_id")
        val nRow: Long = if (cursor.moveToFirst()) {
            cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        } else {
            val values = ContentValues()
            values.put("artist", artist)
            values.put("artist_reading", TextHelper.normalizeSearchText(artist ?: ""))
            values.put("sort_key", TextHelper.sortKey(artist ?: ""))
            values.put("image_url", imageUrl)
            // Every row inserted by this store gets the same update_date: the moment the store was
            // constructed, not the moment of insertion.
            values.put("update_date", createdAt)
            db.insertRow("artists", values)
        }
        CursorUtils.closeCursor(cursor, "a")
        return nRow
    }
}
