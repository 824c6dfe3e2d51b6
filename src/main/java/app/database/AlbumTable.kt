/*
 * Maps the albums table of the music database: it creates the schema, lists albums that have at
 * least one track the logged-in user can play, together with their artist, and deletes albums that
 * no track refers to. queryAlbums builds one SQL string that joins albums to artists, musics and
 * the per-user my_hits and cloud_rights rows. getAlbums walks that cursor and reads every column
 * through an underscored alias. createTable drops the table before recreating it, so it discards
 * all stored albums.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.util.NetworkUtils
import app.util.TextHelper
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist

class AlbumTable : Table() {

    // Callers reach these through an instance as well.
    fun getAlbums(musicDatabase: MusicDatabase, selection: String?): ArrayList<Any> = Companion.getAlbums(musicDatabase, selection)
    fun queryAlbums(database: MusicDatabase, selection: String?): Cursor = Companion.queryAlbums(database, selection)
    /**
     * Returns the same constant the SQL uses, so inherited helpers such as deleteRows and
     * insertWithTimestamp act on the table that createTable builds.
     */
    override val tableName: String get() {
        return TABLE_NAME
    }

    override val updateColumn: String? get() {
        return COLUMN_UPDATE_DATE
    }

    /**
     * Removes albums that no musics row references through album_id; an album with any track,
     * playable or not, stays.
     */
    fun deleteOrphanAlbums(database: MusicDatabase) {
        // The LEFT OUTER JOIN keeps albums without a matching track and gives them NULL musics
        // columns, so musics._id IS NULL selects exactly those albums, once each.
        val cursor = database.query(
            "SELECT " + TextHelper.aliasColumn(
                TABLE_NAME,
                _ID
            ) + "," + TextHelper.aliasColumn("musics", _ID) +
                    " FROM " + TABLE_NAME + " LEFT OUTER JOIN musics" +
                    " ON musics.album_id = " +
                    TABLE_NAME + "." + _ID + " WHERE musics._id IS NULL "
        )
        // Columns are read by alias: "albums._id" with its dot replaced becomes "albums__id",
        // which must match the name TextHelper.aliasColumn put in the SELECT, or
        // getColumnIndexOrThrow throws.
        val idIndex = cursor.getColumnIndexOrThrow((TABLE_NAME + "." + _ID).replace(".", "_"))
        while (cursor.moveToNext()) {
            val id = cursor.getLong(idIndex)
            // A new instance per row is enough because deleteRows only needs tableName.
            val albumTable = AlbumTable()
            albumTable.deleteRows(database, _ID + " = " + id)
        }
        NetworkUtils.closeCursor(cursor, "a")
    }

    /**
     * The drop comes first so CREATE TABLE cannot hit an existing table, and the indexes come last
     * because they need the table; a null database skips every statement.
     */
    fun createTable(database: SQLiteDatabase?) {
        database?.execSQL(SQL_DROP)
        database?.execSQL(SQL_CREATE)
        database?.execSQL(SQL_INDEX_MS_ALBUM_ID)
        database?.execSQL(SQL_INDEX_ALBUM)
    }

    companion object {
        const val TABLE_NAME = "albums"

        // 物理名
        const val _ID = "_id"
        private const val COLUMN_MS_ALBUM_ID = "ms_album_id"
        private const val COLUMN_ALBUM = "album"
        private const val COLUMN_ALBUM_READING = "album_reading"
        private const val COLUMN_SORT_KEY = "sort_key"
        const val COLUMN_ARTIST_ID = "artist_id"
        const val COLUMN_IMAGE_CONTENT_URI = "image_content_uri"
        private const val COLUMN_IMAGE_URL = "image_url"
        private const val COLUMN_UPDATE_DATE = "update_date"

        private const val SQL_DROP: String = "DROP TABLE IF EXISTS " + TABLE_NAME

        private val SQL_CREATE: String = ("CREATE TABLE " + TABLE_NAME + "(" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_MS_ALBUM_ID + " INTEGER, " +
                COLUMN_ALBUM + " TEXT, " +
                COLUMN_ALBUM_READING + " TEXT, " +
                COLUMN_SORT_KEY + " TEXT, " +
                COLUMN_ARTIST_ID + " TEXT, " +
                COLUMN_IMAGE_CONTENT_URI + " INTEGER, " +
                COLUMN_IMAGE_URL + " TEXT, " +
                COLUMN_UPDATE_DATE + " INTEGER" +
                ");")

        /**
         * Builds a name such as "albums_ms_album_id"; a plain CREATE INDEX works because SQL_DROP
         * has already removed the old table's indexes.
         */
        private val SQL_INDEX_MS_ALBUM_ID: String =
            ("CREATE INDEX " + TABLE_NAME + "_" + COLUMN_MS_ALBUM_ID + " ON " + TABLE_NAME + "(" +
                    COLUMN_MS_ALBUM_ID + ");")

        private val SQL_INDEX_ALBUM: String =
            ("CREATE INDEX " + TABLE_NAME + "_" + COLUMN_ALBUM + " ON " + TABLE_NAME + "(" +
                    COLUMN_ALBUM + ");")

        /**
         * Returns one row per album with at least one playable track, ordered by sort_key, and the
         * caller closes the cursor. selection is raw SQL appended right after the closing
         * parenthesis of the filter, with no space or AND added, so it must start with them, e.g.
         * " AND albums.artist_id = 5"; null adds nothing.
         */
        fun queryAlbums(database: MusicDatabase, selection: String?): Cursor {
            // Aliases keep albums._id and artists._id apart in the cursor; track_count counts the
            // joined musics rows of each group.
            var query =
                "SELECT " + TextHelper.aliasColumn(TABLE_NAME, _ID) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_MS_ALBUM_ID) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_ALBUM) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_ALBUM_READING) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_SORT_KEY) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_ARTIST_ID) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_IMAGE_CONTENT_URI) + "," +
                        TextHelper.aliasColumn(TABLE_NAME, COLUMN_IMAGE_URL) + "," +
                        " COUNT(musics._id) AS track_count," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable._ID
                        ) + "," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable.COLUMN_MS_ARTIST_ID
                        ) + "," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable.COLUMN_RC_ARTIST_ID
                        ) + "," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable.COLUMN_ARTIST
                        ) + "," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable.COLUMN_ARTIST_READING
                        ) + "," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable.COLUMN_SORT_KEY
                        ) + "," +
                        TextHelper.aliasColumn(
                            ArtistTable.TABLE_NAME,
                            ArtistTable.COLUMN_IMAGE_URL
                        )
            query += " FROM " + TABLE_NAME
            // The INNER JOINs drop albums with no artists row or no track; each remaining album
            // gives one row per track until GROUP BY folds them.
            query += " INNER JOIN " + ArtistTable.TABLE_NAME
            query += " ON " + ArtistTable.TABLE_NAME + "." + ArtistTable._ID + " = " +
                    TABLE_NAME + "." + COLUMN_ARTIST_ID
            query += " INNER JOIN musics"
            query += " ON " + TABLE_NAME + "." + _ID + " = musics.album_id"

            // The user and display_flag tests sit in the ON clause, so tracks without such a
            // my_hits row are kept with NULLs rather than filtered out; cloud_rights below filters
            // by user the same way.
            query += " LEFT OUTER JOIN my_hits"
            query += " ON musics._id = my_hits.music_id"
            // getUserId returns an Int, so the user id enters the SQL as a bare number.
            query += " AND my_hits.user_id = " +
                    getUserId(database.context) +
                    " AND my_hits.display_flag = 1"

            query += " LEFT OUTER JOIN cloud_rights"
            query += " ON musics._id = cloud_rights.music_id"
            query += " AND cloud_rights.user_id = " +
                    getUserId(database.context)

            // A track passes if it has a local content URI, a visible my_hits row or a
            // cloud_rights row for this user; an album with no passing track vanishes from the
            // result.
            query += " WHERE ("
            query += "musics.music_content_uri IS NOT NULL"
            query += " OR my_hits.user_id IS NOT NULL"
            query += " OR cloud_rights.user_id IS NOT NULL"
            query += " ) "

            if (selection != null) {
                query += selection
            }
            // Within a group every album and artist column has one value, because the artist is
            // joined through the album's own artist_id, so SQLite's bare-column choice cannot
            // vary.
            query += " GROUP BY " + TABLE_NAME + "." + _ID
            query += " ORDER BY " + TABLE_NAME + "." + COLUMN_SORT_KEY + ";"

            return database.query(query)
        }

        /**
         * Turns each row of queryAlbums into an Album holding its Artist, stored under "album" in
         * an AdapterItem built with 293; an empty result gives an empty list.
         */
        fun getAlbums(musicDatabase: MusicDatabase, selection: String?): ArrayList<Any> {
            val albums = ArrayList<Any>()
            val cursor: Cursor = queryAlbums(musicDatabase, selection)
            while (cursor.moveToNext()) {
                val album = Album()
                // Indexes are looked up again for every row by alias, e.g. "albums.ms_album_id"
                // becomes "albums_ms_album_id".
                album.id = cursor.getLong(cursor.getColumnIndexOrThrow((TABLE_NAME + "." + _ID).replace(".", "_")))
                album.msAlbumId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            (TABLE_NAME + "." + COLUMN_MS_ALBUM_ID).replace(".", "_")
                        )
                    )
                album.title = cursor.getString(cursor.getColumnIndexOrThrow((TABLE_NAME + "." + COLUMN_ALBUM).replace(".", "_")))
                album.titleReading = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                            (TABLE_NAME + "." + COLUMN_ALBUM_READING).replace(".", "_")
                        )
                    )
                album.sortKey = cursor.getString(cursor.getColumnIndexOrThrow((TABLE_NAME + "." + COLUMN_SORT_KEY).replace(".", "_")))
                album.artistId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            (TABLE_NAME + "." + COLUMN_ARTIST_ID).replace(
                                ".",
                                "_"
                            )
                        )
                    )
                album.imageContentUri = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                            (TABLE_NAME + "." + COLUMN_IMAGE_CONTENT_URI).replace(".", "_")
                        )
                    )
                album.imageUrl = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                            (TABLE_NAME + "." + COLUMN_IMAGE_URL).replace(
                                ".",
                                "_"
                            )
                        )
                    )
                // track_count has no table prefix because queryAlbums aliases the COUNT directly.
                album.trackCount = cursor.getInt(cursor.getColumnIndexOrThrow("track_count"))

                val artist = Artist()
                artist.id = cursor.getLong(cursor.getColumnIndexOrThrow((ArtistTable.TABLE_NAME + "." + ArtistTable._ID).replace(".", "_")))
                artist.msArtistId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            (ArtistTable.TABLE_NAME + "." + ArtistTable.COLUMN_MS_ARTIST_ID).replace(
                                ".",
                                "_"
                            )
                        )
                    )
                artist.rcArtistId = cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            (ArtistTable.TABLE_NAME + "." + ArtistTable.COLUMN_RC_ARTIST_ID).replace(
                                ".",
                                "_"
                            )
                        )
                    )
                artist.name = cursor.getString(cursor.getColumnIndexOrThrow((ArtistTable.TABLE_NAME + "." + ArtistTable.COLUMN_ARTIST).replace(".", "_")))
                artist.reading = cursor.getString(cursor.getColumnIndexOrThrow((ArtistTable.TABLE_NAME + "." + ArtistTable.COLUMN_ARTIST_READING).replace(".", "_")))
                artist.sortKey = cursor.getString(cursor.getColumnIndexOrThrow((ArtistTable.TABLE_NAME + "." + ArtistTable.COLUMN_SORT_KEY).replace(".", "_")))
                artist.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow((ArtistTable.TABLE_NAME + "." + ArtistTable.COLUMN_IMAGE_URL).replace(".", "_")))
                album.artist = artist
                val albumMap = AdapterItem(293)
                albumMap["album"] = album
                albums.add(albumMap)
            }
            cursor.close()
            return albums
        }
    }
}
