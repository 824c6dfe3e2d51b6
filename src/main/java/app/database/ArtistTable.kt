/*
 * Maps the artists table: it builds the schema, lists artists that own at least one playable track
 * whose album exists, and deletes artists that neither an album nor a track refers to. createTable
 * drops and recreates the table and its two indexes. queryArtists applies the same per-user
 * playability filter as AlbumTable.queryAlbums, and getArtists turns its rows into Artist objects
 * wrapped in AdapterItems. removeOrphans and deleteOrphanArtists are the same operation under two
 * names.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.util.NetworkUtils
import app.util.TextHelper
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist

class ArtistTable : Table() {
    fun removeOrphans(database: MusicDatabase) = deleteOrphanArtists(database)

    // Callers reach these through an instance as well.
    fun getArtists(musicDatabase: MusicDatabase, selection: String?): ArrayList<Any> = Companion.getArtists(musicDatabase, selection)
    fun queryArtists(database: MusicDatabase, selection: String?): Cursor = Companion.queryArtists(database, selection)
    /**
     * Returns the literal "artists", which equals TABLE_NAME, so the inherited helpers and the
     * companion SQL address the same table.
     */
    override val tableName: String get() {
        return "artists"
    }

    override val updateColumn: String? get() {
        return "update_date"
    }

    fun createTable(database: SQLiteDatabase?) {
        database?.execSQL(SQL_DROP)
        database?.execSQL(SQL_CREATE)
        database?.execSQL(SQL_INDEX_MS_ARTIST_ID)
        database?.execSQL(SQL_INDEX_ARTIST)
    }

    /**
     * Deletes artists that no albums row and no musics row reference through artist_id; a
     * reference of either kind keeps the artist.
     */
    fun deleteOrphanArtists(database: MusicDatabase) {
        // With both LEFT OUTER JOINs, an artist with two albums and three tracks yields six joined
        // rows, but the WHERE keeps only rows where both sides are NULL, which happens only for an
        // artist with neither, giving one row per orphan.
        val cursor = database.query(
            "SELECT " +
                    TextHelper.aliasColumn(TABLE_NAME, _ID) + "," +
                    TextHelper.aliasColumn(AlbumTable.TABLE_NAME, AlbumTable._ID) + "," +
                    TextHelper.aliasColumn("musics", _ID) +
                    " FROM " + TABLE_NAME +
                    " LEFT OUTER JOIN " + AlbumTable.TABLE_NAME + " ON " +
                    AlbumTable.TABLE_NAME + "." + AlbumTable.COLUMN_ARTIST_ID + " = " +
                    TABLE_NAME + "." + _ID +
                    " LEFT OUTER JOIN musics ON " +
                    "musics.artist_id = " +
                    TABLE_NAME + "." + _ID +
                    " WHERE " + AlbumTable.TABLE_NAME + "." + AlbumTable._ID + " IS NULL " +
                    " AND musics._id IS NULL "
        )
        // Same alias scheme as AlbumTable: "artists._id" is read as "artists__id".
        val idIndex = cursor.getColumnIndexOrThrow((TABLE_NAME + "." + _ID).replace(".", "_"))
        while (cursor.moveToNext()) {
            val id = cursor.getLong(idIndex)
            val artistTable = ArtistTable()
            artistTable.deleteRows(database, _ID + " = " + id)
        }
        NetworkUtils.closeCursor(cursor, "b")
    }

    companion object {
        const val TABLE_NAME: String = "artists"

        // 物理名
        const val _ID: String = "_id"
        const val COLUMN_MS_ARTIST_ID: String = "ms_artist_id"
        const val COLUMN_RC_ARTIST_ID: String = "rc_artist_id"
        const val COLUMN_ARTIST: String = "artist"
        const val COLUMN_ARTIST_READING: String = "artist_reading"
        const val COLUMN_SORT_KEY: String = "sort_key"
        const val COLUMN_IMAGE_URL: String = "image_url"
        private const val COLUMN_UPDATE_DATE: String = "update_date"

        private const val SQL_DROP: String = "DROP TABLE IF EXISTS " + TABLE_NAME

        private val SQL_CREATE: String = ("CREATE TABLE " + TABLE_NAME + "(" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_MS_ARTIST_ID + " INTEGER, " +
                COLUMN_RC_ARTIST_ID + " INTEGER, " +
                COLUMN_ARTIST + " TEXT, " +
                COLUMN_ARTIST_READING + " TEXT, " +
                COLUMN_SORT_KEY + " TEXT, " +
                COLUMN_IMAGE_URL + " TEXT, " +
                COLUMN_UPDATE_DATE + " INTEGER" +
                ");")

        private val SQL_INDEX_MS_ARTIST_ID: String =
            ("CREATE INDEX " + TABLE_NAME + "_" + COLUMN_MS_ARTIST_ID + " ON " + TABLE_NAME + "(" +
                    COLUMN_MS_ARTIST_ID + ");")

        private val SQL_INDEX_ARTIST: String =
            ("CREATE INDEX " + TABLE_NAME + "_" + COLUMN_ARTIST + " ON " + TABLE_NAME + "(" +
                    COLUMN_ARTIST + ");")

        fun queryArtists(database: MusicDatabase, selection: String?): Cursor {
            // The FROM lists artists, albums and musics separated by commas, so the conditions
            // linking them sit at the end of the WHERE: a track must point to an existing artist
            // and an existing album. Columns get plain aliases such as artist and sort_key, the
            // keys getArtists reads. selection is appended raw after these conditions and must
            // begin with a connector such as " AND ".
            val query =
                ("SELECT " + TABLE_NAME + "." + _ID + " AS _id, " +
                        TABLE_NAME + "." + COLUMN_ARTIST + " AS artist, " +
                        TABLE_NAME + "." + COLUMN_ARTIST_READING + " AS artist_reading, " +
                        TABLE_NAME + "." + COLUMN_SORT_KEY + " AS sort_key, " +
                        TABLE_NAME + "." + COLUMN_MS_ARTIST_ID + " AS ms_artist_id, " +
                        TABLE_NAME + "." + COLUMN_RC_ARTIST_ID + " AS rc_artist_id, " +
                        TABLE_NAME + "." + COLUMN_IMAGE_URL + " AS image_url, " +

                        AlbumTable.TABLE_NAME + "." + AlbumTable.COLUMN_IMAGE_CONTENT_URI + " AS image_content_uri " +

                        " FROM " + TABLE_NAME + ", " + AlbumTable.TABLE_NAME + ", " + "musics " +
                        " LEFT OUTER JOIN my_hits ON musics._id = " +
                        "my_hits.music_id" +
                        " AND my_hits.user_id = " +
                        getUserId(database.context) +
                        " AND my_hits.display_flag = 1" +

                        " LEFT OUTER JOIN cloud_rights ON musics._id = " +
                        "cloud_rights.music_id" +
                        " AND cloud_rights.user_id = " +
                        getUserId(database.context) +

                        " WHERE ("
                        + "musics.music_content_uri IS NOT NULL"
                        + " OR my_hits.user_id IS NOT NULL"
                        + " OR cloud_rights.user_id IS NOT NULL"
                        + " ) "

                        + " AND " + TABLE_NAME + "." + _ID + " = " + "musics.artist_id" +
                        " AND " + AlbumTable.TABLE_NAME + "." + AlbumTable._ID + " = " + "musics.album_id")
            var countQuery = query
            // TextUtils.isEmpty treats null and "" alike, so neither adds anything to the query.
            if (!TextUtils.isEmpty(selection)) {
                countQuery = "$query$selection"
            }
            // GROUP BY on the artist id folds the per-track rows into one row per artist;
            // image_content_uri comes from one of that artist's albums as SQLite picks it.
            countQuery += " GROUP BY " + TABLE_NAME + "." + _ID
            countQuery += " ORDER BY " + TABLE_NAME + "." + COLUMN_SORT_KEY

            return database.query(countQuery)
        }

        /**
         * Converts each row from BaseDatabase.toRowList into an Artist stored under "artist" in an
         * AdapterItem built with 201, skipping null rows; unlike getAlbums, no track count is
         * read.
         */
        fun getArtists(musicDatabase: MusicDatabase, selection: String?): ArrayList<Any> {
            val artists: ArrayList<Any> = ArrayList()
            val cursor: Cursor = queryArtists(musicDatabase, selection)
            val rows = BaseDatabase.toRowList(cursor)
            for (row in rows) {
                if (row == null) {
                    continue
                }
                val artist = Artist()
                artist.id = row.getLong(_ID)
                // The name is read under the SELECT alias "artist", the value of COLUMN_ARTIST.
                artist.name = row.get("artist") as String?
                artist.reading = row.get(COLUMN_ARTIST_READING) as String?
                artist.sortKey = row.get(COLUMN_SORT_KEY) as String?
                artist.msArtistId = row.getLong(COLUMN_MS_ARTIST_ID)
                artist.rcArtistId = row.getLong(COLUMN_RC_ARTIST_ID)
                artist.imageUrl = row.get(COLUMN_IMAGE_URL) as String?
                val artistMap = AdapterItem(201)
                artistMap["artist"] = artist
                artists.add(artistMap)
            }
            return artists
        }
    }
}
