/*
 * Defines the playlist table and writes playlists together with their items. savePlaylist opens a
 * transaction and creates or updates the playlist row through upsertPlaylist. It then replaces all
 * of that playlist's playlist_items rows with the musics from the given list, in list order.
 * upsertPlaylist fills in the user id, title, normalized reading and sort key, and chooses between
 * insert and update by whether a playlist id is given.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import app.util.TextHelper.normalizeSearchText
import app.util.TextHelper.sortKey
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

class Playlists : Table() {

    // column names
    val userId: String get() = "user_id"
    val msPlaylistId: String get() = "ms_playlist_id"
    val rcPlaylistId: String get() = "rc_playlist_id"
    val playlist: String get() = "playlist"
    val playlistReading: String get() = "playlist_reading"
    val sortKey: String get() = "sort_key"
    val isLocal: String get() = "is_local"
    val updateDate: String get() = "update_date"

    /**
     * is_local defaults to 0, and upsertPlaylist never sets it, so playlists it inserts are stored
     * with 0.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} TEXT, " +
            "${msPlaylistId} INTEGER, " +
            "${rcPlaylistId} INTEGER, " +
            "${playlist} TEXT, " +
            "${playlistReading} TEXT, " +
            "${sortKey} TEXT, " +
            "${isLocal} INTEGER DEFAULT 0, " +
            "${updateDate} INTEGER);"

    override val tableName: String
        get() = "playlist"
    override val updateColumn: String
        get() = "update_date"

    companion object {

        /**
         * All existing items of the playlist are deleted before the new ones are inserted, so the
         * list becomes the playlist's full contents, and an empty list leaves it with no items.
         * Returns the playlist row id.
         */
        fun savePlaylist(
            dataBase: MusicDatabase,
            context: Context,
            title: String,
            playlistId: String?,
            list: List<*>
        ): Long {
            dataBase.beginTransaction()
            val playlistIdArg = arrayOfNulls<String>(1)
            val updateDate = System.currentTimeMillis()
            val _playlistId = upsertPlaylist(dataBase, context, title, playlistId, updateDate, -1L)
            playlistIdArg[0] = _playlistId.toString()
            dataBase.deleteRows("playlist_items", "playlist_id = ?", *playlistIdArg)
            val itemCount = list.size
            for (i in 0 until itemCount) {
                val item = list[i]
                // Every entry must be an AdapterItem or the cast throws; entries whose "music"
                // value is null are skipped.
                val music = (item as AdapterItem).get("music") as Music?
                if (music == null) continue
                val values = ContentValues()
                values.put("playlist_id", _playlistId)
                values.put("music_id", music.id)
                // play_order is the list index, not a running count, so skipped entries leave
                // gaps: for [music A, non-music entry, music B], A gets 0 and B gets 2.
                values.put("play_order", i)
                values.put("display_flag", 1)
                values.put("update_date", updateDate)
                dataBase.insertRow("playlist_items", values)
            }
            dataBase.setTransactionSuccessful()
            return _playlistId
        }

        /**
         * With a null playlistId, a new row is inserted and insertRow's result is returned.
         * Otherwise the string is parsed as a Long, which throws NumberFormatException on
         * non-numeric text, and the row with that _id is updated and the same id returned. An
         * rcPlaylistId of -1 leaves rc_playlist_id unset.
         */
        fun upsertPlaylist(
            dataBase: MusicDatabase,
            context: Context?,
            title: String,
            playlistId: String?,
            updateDate: Long,
            rcPlaylistId: Long
        ): Long {
            val values = ContentValues()
            values.put("user_id", getUserId(context))
            values.put("playlist", title)
            values.put("playlist_reading", normalizeSearchText(title))
            if (rcPlaylistId != -1L) values.put("rc_playlist_id", rcPlaylistId)
            values.put("sort_key", sortKey(title))
            values.put("update_date", updateDate)
            var id: Long
            if (playlistId != null) {
                val playlistIdArg = arrayOfNulls<String>(1)
                id = playlistId.toLong()
                playlistIdArg[0] = id.toString()
                dataBase.updateRows("playlist", values, "_id = ?", *playlistIdArg)
            } else {
                id = dataBase.insertRow("playlist", values)
            }
            return id
        }

    }

}
