package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.AdapterItem
import app.database.AlbumTable
import app.database.ArtistTable
import app.database.BaseDatabase
import app.database.MusicDatabase
import app.database.MusicTable
import app.database.SearchTable
import app.database.Table
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger
import app.util.TextHelper

/**
 * Data layer: reads and writes search data per type and user (JSON stored in the search table).
 *
 * Reading flow: `findSearchDataByType` queries the search table for the current [Table.getUserId]
 * and type, loads the `json` column of the matching rows into org.json.JSONObject (the last row
 * wins), and returns null if missing or invalid.
 *
 * Writing flow: `updateSearchData` puts `type` + `json` into ContentValues, then updates the rows
 * when a matching row exists or inserts a new row for the current user when it does not.
 * `deleteSearchDataByType` removes rows for that type and the current user id.
 *
 * Library search: `getAlbumsByReading`, `getMusicsByReading`, and `getArtistsByReading` each run
 * SQL on `MusicDatabase` with LIKE on the reading columns (partial match on the normalized word)
 * and return List<AdapterItem>.
 *
 * Tab position: `fetchSearchTabPosition` / `setSearchTabPosition` read and write a field on the
 * application instance.
 */
class SearchRepository(private val context: Context) {

    /**
     * One shared database instance serves both the library LIKE queries and the per-user search
     * table.
     */
    private val mSelectionDB: MusicDatabase = MusicDatabase.getInstance(context)

    fun getMusicsByReading(searchWord: String): List<AdapterItem> {
        val db = mSelectionDB
        val normalizedWord = TextHelper.normalizeSearchText(searchWord)
        // Escapes $, % and _ with '$' so they match literally, then doubles single quotes for the SQL
        // literal. Example: 50%_it's becomes 50$%$_it''s, giving LIKE '%50$%$_it''s%' ESCAPE '$'.
        val searchCondition = " AND musics.music_reading LIKE '%" +
                normalizedWord
                    .replace("\$", "\$\$")
                    .replace("%", "$%")
                    .replace("_", "\$_")
                .replace("'", "''") +
                "%' ESCAPE '$'"
        return MusicTable().getMusics(db, searchCondition)
    }

    fun getAlbumsByReading(searchWord: String): List<AdapterItem> {
        val db = mSelectionDB
        val normalizedWord = TextHelper.normalizeSearchText(searchWord)
        // Uses the same escaping and partial match as getMusicsByReading, but against
        // album_reading.
        val searchCondition = " AND albums.album_reading LIKE '%" +
                normalizedWord
                    .replace("\$", "\$\$")
                    .replace("%", "$%")
                    .replace("_", "\$_")
                .replace("'", "''") +
                "%' ESCAPE '$'"
        return AlbumTable().getAlbums(db, searchCondition).filterIsInstance<AdapterItem>()
    }

    fun getArtistsByReading(searchWord: String): List<AdapterItem> {
        val db = mSelectionDB
        val normalizedWord = TextHelper.normalizeSearchText(searchWord)
        // Uses the same escaping and partial match as getMusicsByReading, but against
        // artist_reading.
        val searchCondition = " AND artists.artist_reading LIKE '%" +
                normalizedWord
                    .replace("\$", "\$\$")
                    .replace("%", "$%")
                    .replace("_", "\$_")
                .replace("'", "''") +
                "%' ESCAPE '$'"
        return ArtistTable().getArtists(db, searchCondition).filterIsInstance<AdapterItem>()
    }

    /**
     * Returns the json of the last row for this user and type that parses. Rows with null or
     * invalid json are skipped, so an earlier valid value is kept. Returns null when no row
     * parses.
     */
    fun findSearchDataByType(type: Int): JSONObject? {
        val db = mSelectionDB
        var value: JSONObject? = null
        val table = SearchTable()
        val whereArgs = arrayOf(Table.getUserId(db.context).toString(), type.toString())
        val cursor =
            db.queryTable(table.tableName, null, "user_id = ? AND type = ?", whereArgs, null, null)
        val list = BaseDatabase.toRowList(cursor)
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val values = iterator.next()
            if (values != null) {
                try {
                    val json = values["json"]
                    if (json != null) {
                        value = JSONObject(json)
                    }
                } catch (e: JSONException) {
                    val l = Logger.logLevel
                }
            }
        }

        return value
    }

    fun deleteSearchDataByType(type: Int) {
        val table = SearchTable()
        mSelectionDB.deleteRows(
            table.tableName,
            "type = ? AND user_id = ?",
            type.toString(),
            Table.getUserId(mSelectionDB.context).toString()
        )
    }

    /**
     * Updates or inserts by user and type. The update branch writes only type and json; user_id is
     * set only when a new row is inserted.
     */
    fun updateSearchData(type: Int, json: JSONObject) {
        val db = mSelectionDB
        val userId = Table.getUserId(db.context)
        val table = SearchTable()
        val tableName = table.tableName
        val whereArgs = arrayOf(userId.toString(), type.toString())
        if (table.existsRows(db, "user_id = ? AND type = ?", *whereArgs)) {
            val contentValues = ContentValues()
            contentValues.put("type", type)
            contentValues.put("json", json.toString())
            db.updateRows(tableName, contentValues, "user_id = ? AND type = ?", *whereArgs)
        } else {
            val contentValues = ContentValues()
            contentValues.put("user_id", userId)
            contentValues.put("type", type)
            contentValues.put("json", json.toString())
            db.insertRow(tableName, contentValues)
        }
    }

    /**
     * Returns null when the context is not a DhitsApplication instance.
     */
    fun fetchSearchTabPosition(): Int? {
        val application = context as? DhitsApplication
        val position = application?.pendingCount
        return position
    }

    /**
     * Does nothing when the context is not a DhitsApplication instance.
     */
    fun setSearchTabPosition(position: Int) {
        val application = context as? DhitsApplication
        if (application != null) {
            application.pendingCount = position
        }
    }
}
