/*
 * Describes the play_history table and reads the current user's play history back out of it. The
 * column-name getters and createTable give the schema. The companion functions build SQL that
 * joins play_history to musics and albums (and, for full rows, also artists, my_hits, cloud_rights
 * and cloud_resource), limited to the user ID returned by Table.getUserId. Every selected column
 * gets a table-prefixed alias, and the readers look columns up by those same alias strings, so a
 * SELECT list and its getters must change together. Each query opens a cursor, maps its rows into
 * data objects and closes the cursor in a finally block.
 */
package app.database

import app.util.TextHelper
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits

/**
 * テーブル：再生履歴
 */
class MusicHistoryTable : Table() {

    // Callers reach these through an instance as well.
    fun findFirstAlbumImageUri(db: MusicDatabase, sortOrder: String): String? = Companion.findFirstAlbumImageUri(db, sortOrder)

    // column names
    val userId: String get() = "user_id"
    /**
     * These getters return fixed column names for createTable; the companion queries spell
     * play_history.user_id and play_history.music_id literally, so renaming a getter alone does
     * not change those queries.
     */
    val musicId: String get() = "music_id"
    val playCount: String get() = "play_count"
    val updateDate: String get() = "update_date"

    /**
     * Builds the CREATE TABLE statement from tableName and the column getters: an autoincrement
     * _id key plus four INTEGER columns. No constraint here makes (user_id, music_id) unique, so
     * one song can have several history rows.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${musicId} INTEGER, " +
            "${playCount} INTEGER, " +
            "${updateDate} INTEGER);"
    /**
     * Used by createTable; the companion SQL writes play_history as a literal, so it does not
     * follow a change here.
     */
    override val tableName: String
        get() = "play_history"

    /**
     * Reports update_date as this table's update column to the Table base class, matching the
     * column that createTable declares.
     */
    override val updateColumn: String
        get() = "update_date"

    companion object {

        /**
         * 指定したソート順で先頭となる再生履歴のアルバム画像URIを取得
         *
         * @param db データベース
         * @param sortOrder ソート順
         * @return アルバム画像URI（該当なしの場合はnull）
         */
        
        fun findFirstAlbumImageUri(db: MusicDatabase,sortOrder: String): String?
        {
            // Joins each history row to its music and that music's album. It keeps only albums
            // whose image_content_uri or image_url is non-empty, written with the aliased names
            // such as albums_image_url, restricts rows to the current user and takes the first row
            // under sortOrder. sortOrder is appended verbatim after ORDER BY, so it must be a
            // valid ordering expression, for example "play_history.update_date DESC".
            val results = db.query(
                ("SELECT "
                    +TextHelper.aliasColumn("albums", "_id") + "," + TextHelper.aliasColumn("albums", "ms_album_id") + "," + TextHelper.aliasColumn("albums", "album") + ","
                        + TextHelper.aliasColumn("albums", "album_reading") + "," + TextHelper.aliasColumn("albums", "sort_key") + "," + TextHelper.aliasColumn("albums", "artist_id") + ","
                        + TextHelper.aliasColumn("albums", "image_content_uri") + "," + TextHelper.aliasColumn("albums", "image_url")
                     + " FROM play_history"
                     + " INNER JOIN musics ON musics._id = play_history.music_id"
                     + " INNER JOIN albums ON albums._id = musics.album_id"
                     + " WHERE ((albums_image_content_uri IS NOT NULL AND albums_image_content_uri != '')"
                     + " OR (albums_image_url IS NOT NULL AND albums_image_url != ''))"
                     + " AND play_history.user_id = " + Table.getUserId(db.context)
                     + " ORDER BY " + sortOrder
                     + " LIMIT 1;"
                ));
            // Stays null when the query returns no row, which is the documented result for no
            // match.
            var albumImageUri:String? = null
            // The try/finally closes the cursor even when a column lookup throws.
            try {
            // LIMIT 1 allows at most one row, so a single moveToNext decides between a URI and
            // null.
            if(results.moveToNext()) {
                val album = Album()
                // Names are the aliases from the SELECT list: table name, an underscore, then the
                // column. So _id becomes albums__id with two underscores. getColumnIndexOrThrow
                // throws IllegalArgumentException when an alias does not match.
                album.id = results.getLong(results.getColumnIndexOrThrow("albums__id"))
                album.msAlbumId = results.getLong(results.getColumnIndexOrThrow("albums" + "_" + "ms_album_id"))
                album.title = results.getString(results.getColumnIndexOrThrow("albums" + "_" + "album"))
                album.titleReading = results.getString(results.getColumnIndexOrThrow("albums" + "_" + "album_reading"))
                album.sortKey = results.getString(results.getColumnIndexOrThrow("albums" + "_" + "sort_key"))
                album.artistId = results.getLong(results.getColumnIndexOrThrow("albums" + "_" + "artist_id"))
                // Both image columns are copied before imageUri is read below; the WHERE clause
                // guarantees that at least one of them is non-empty for this row.
                album.imageContentUri = results.getString(results.getColumnIndexOrThrow("albums" + "_" + "image_content_uri"))
                album.imageUrl = results.getString(results.getColumnIndexOrThrow("albums" + "_" + "image_url"))
                // アルバム画像URIを取得
                albumImageUri = album.imageUri
            }
            } finally {
                // Runs whether or not a row was found.
                results.close()
            }

            return albumImageUri;
        }

        /**
         * 再生履歴の再生曲情報を取得.
         *
         * @param db データベース
         * @param sortOrder ソート順
         * @return HashMap<String, Any?> 型のリスト
         */
        @JvmStatic
        public fun loadHistoryMusic(db: MusicDatabase, sortOrder: String): ArrayList<AdapterItem> {
            // The statement is built in steps. The fixed SELECT list and joins come first; the
            // user-specific join conditions, filters and ordering are appended once the user ID is
            // known.
            var queryStr = StringBuilder()
            // Selects every column needed to rebuild Music, Artist, Album, MyHits, CloudRight and
            // two CloudResource objects, each aliased with its table prefix. The two
            // cloud_resource joins use distinct prefixes from cloudResourceAliasColumn, read back
            // as my_hits_cloud_resource_ and cloud_rights_cloud_resource_. The inner joins drop
            // history rows whose music, artist or album row is missing. The my_hits subquery keeps
            // one _id per (user_id, music_id) group, so each music matches at most one my_hits row
            // per user.
            queryStr.append(
                "SELECT "
                        + TextHelper.aliasColumn("play_history", "_id") + "," + TextHelper.aliasColumn("play_history", "play_count") + "," + TextHelper.aliasColumn("play_history", "update_date") + ","
                        + TextHelper.aliasColumn("musics", "_id") + "," + TextHelper.aliasColumn("musics", "ms_media_id") + "," + TextHelper.aliasColumn("musics", "music") + ","
                        + TextHelper.aliasColumn("musics", "music_reading") + "," + TextHelper.aliasColumn("musics", "sort_key") + "," + TextHelper.aliasColumn("musics", "tieup") + ","
                        + TextHelper.aliasColumn("musics", "duration") + "," + TextHelper.aliasColumn("musics", "cloud_track_id") + ","
                        + TextHelper.aliasColumn("musics", "music_content_uri") + "," + TextHelper.aliasColumn("musics", "track_number") + ","
                        + TextHelper.aliasColumn("musics", "disc_number") + "," + TextHelper.aliasColumn("artists", "_id") + ","
                        + TextHelper.aliasColumn("artists", "ms_artist_id") + "," + TextHelper.aliasColumn("artists", "rc_artist_id") + "," + TextHelper.aliasColumn("artists", "artist") + ","
                        + TextHelper.aliasColumn("artists", "artist_reading") + "," + TextHelper.aliasColumn("artists", "sort_key") + "," + TextHelper.aliasColumn(
                    "artists",
                    "image_url"
                ) + ","
                        + TextHelper.aliasColumn("albums", "_id") + "," + TextHelper.aliasColumn("albums", "ms_album_id") + "," + TextHelper.aliasColumn("albums", "album") + ","
                        + TextHelper.aliasColumn("albums", "album_reading") + "," + TextHelper.aliasColumn("albums", "sort_key") + "," + TextHelper.aliasColumn("albums", "artist_id") + ","
                        + TextHelper.aliasColumn("albums", "image_content_uri") + "," + TextHelper.aliasColumn("albums", "image_url") + ","
                        + TextHelper.aliasColumn("my_hits", "_id") + "," + TextHelper.aliasColumn("my_hits", "my_hits_id") + "," + TextHelper.aliasColumn("my_hits", "cloud_music_id") + ","
                        + TextHelper.aliasColumn("my_hits", "track_id") + "," + TextHelper.aliasColumn("my_hits", "play_order") + "," + TextHelper.aliasColumn("my_hits", "display_flag") + ","
                        + TextHelper.aliasColumn("my_hits", "registered_date") + "," + TextHelper.aliasColumn("my_hits", "my_hits_count") + "," + TextHelper.cloudResourceAliasColumn("my_hits", "_id") + ","
                        + TextHelper.cloudResourceAliasColumn("my_hits", "track_id") + "," + TextHelper.cloudResourceAliasColumn("my_hits", "onetime_url") + ","
                        + TextHelper.cloudResourceAliasColumn("my_hits", "file_hash") + "," + TextHelper.cloudResourceAliasColumn("my_hits", "file_size") + ","
                        + TextHelper.cloudResourceAliasColumn("my_hits", "content_uri") + "," + TextHelper.aliasColumn("cloud_rights", "_id") + ","
                        + TextHelper.aliasColumn("cloud_rights", "user_id") + "," + TextHelper.aliasColumn("cloud_rights", "rights_number") + "," + TextHelper.aliasColumn("cloud_rights", "rights_status") + ","
                        + TextHelper.aliasColumn("cloud_rights", "rights_occurs_date") + "," + TextHelper.aliasColumn("cloud_rights", "track_id") + "," + TextHelper.aliasColumn("cloud_rights", "track") + ","
                        + TextHelper.aliasColumn("cloud_rights", "track_reading") + "," + TextHelper.aliasColumn("cloud_rights", "disc_number") + "," + TextHelper.aliasColumn("cloud_rights", "track_number") + ","
                        + TextHelper.aliasColumn("cloud_rights", "high_duration") + "," + TextHelper.aliasColumn("cloud_rights", "low_duration") + "," + TextHelper.aliasColumn("cloud_rights", "type") + ","
                        + TextHelper.aliasColumn("cloud_rights", "rc_music_id") + "," + TextHelper.aliasColumn("cloud_rights", "rc_music") + "," + TextHelper.aliasColumn("cloud_rights", "rc_music_reading") + ","
                        + TextHelper.aliasColumn("cloud_rights", "artist_id") + "," + TextHelper.aliasColumn("cloud_rights", "artist") + "," + TextHelper.aliasColumn("cloud_rights", "artist_reading") + ","
                        + TextHelper.aliasColumn("cloud_rights", "artist_image") + "," + TextHelper.aliasColumn("cloud_rights", "album_id") + "," + TextHelper.aliasColumn("cloud_rights", "album") + ","
                        + TextHelper.aliasColumn("cloud_rights", "album_reading") + "," + TextHelper.aliasColumn("cloud_rights", "album_image") + "," + TextHelper.aliasColumn(
                    "cloud_rights",
                    "download_status"
                ) + ","
                        + TextHelper.aliasColumn("cloud_rights", "music_id") + "," + TextHelper.aliasColumn("cloud_rights", "cloud_resource_id") + "," + TextHelper.cloudResourceAliasColumn(
                    "cloud_rights",
                    "_id"
                ) + ","
                        + TextHelper.cloudResourceAliasColumn("cloud_rights", "track_id") + "," + TextHelper.cloudResourceAliasColumn("cloud_rights", "onetime_url") + ","
                        + TextHelper.cloudResourceAliasColumn("cloud_rights", "file_hash") + "," + TextHelper.cloudResourceAliasColumn("cloud_rights", "file_size") + ","
                        + TextHelper.cloudResourceAliasColumn("cloud_rights", "content_uri")
                        + " FROM play_history"
                        + " INNER JOIN musics ON musics._id = play_history.music_id"
                        + " INNER JOIN artists ON artists._id = musics.artist_id"
                        + " INNER JOIN albums ON albums._id = musics.album_id"
                        + " LEFT OUTER JOIN "
                        + " (SELECT * FROM my_hits WHERE _id"
                        + " IN (SELECT _id FROM my_hits GROUP BY user_id, music_id)) AS my_hits"
                        + " ON musics._id = my_hits.music_id"
            )
            // Fetched once and used three times: in the my_hits join, in the cloud_rights join and
            // in the WHERE filter.
            val userId = Table.getUserId(db.context)
            // Appended directly after the my_hits ON clause, so it belongs to the LEFT JOIN
            // condition and not to WHERE. A song with no my_hits row for this user is still
            // returned, with NULL my_hits columns.
            queryStr.append(" AND my_hits.user_id = $userId")
            // Joins the cloud_resource row referenced by the matched my_hits row under the table
            // alias my_hits_cloud_resource; with no my_hits match, these columns are NULL too.
            queryStr.append(" LEFT OUTER JOIN cloud_resource AS my_hits_cloud_resource ON my_hits_cloud_resource__id = my_hits.cloud_resource_id")
            // cloud_rights is matched by music here and by the current user on the next line. Both
            // conditions sit inside the LEFT JOIN, so songs without rights are kept.
            queryStr.append(" LEFT OUTER JOIN cloud_rights ON musics._id = cloud_rights.music_id")
            queryStr.append(" AND cloud_rights.user_id = $userId")
            // A second cloud_resource join, aliased cloud_rights_cloud_resource so its columns
            // stay apart from the copy joined through my_hits.
            queryStr.append(" LEFT OUTER JOIN cloud_resource AS cloud_rights_cloud_resource ON cloud_rights_cloud_resource__id = cloud_rights.cloud_resource_id")
            // Only history rows of the current user are returned.
            queryStr.append(" WHERE play_history.user_id = $userId")
            // A song is kept only if it has at least one source: a local music_content_uri, a
            // resource via my_hits, or a resource via cloud_rights. A row with a NULL content URI
            // and no my_hits match but a cloud_rights resource passes; a row where all three are
            // NULL is dropped.
            queryStr.append(" AND (musics_music_content_uri IS NOT NULL ")
            queryStr.append(" OR my_hits_cloud_resource__id IS NOT NULL")
            queryStr.append(" OR cloud_rights_cloud_resource__id IS NOT NULL)")
            // sortOrder is inserted verbatim, so the caller decides the list order.
            queryStr.append(" ORDER BY $sortOrder;")

            // Runs the assembled SQL; the finally block below closes the cursor.
            val cursor = db.query(queryStr.toString())

            // An empty history, or one whose songs all fail the source filter, returns this list
            // empty.
            val list = ArrayList<AdapterItem>()

            try {
            // Each result row becomes one Music with nested Artist, Album, MyHits and CloudRight
            // objects.
            while (cursor.moveToNext()) {
                // MusicオブジェクトへDatabaseからの結果を詰め替え
                val music = Music()
                // Reads by alias, so "musics" + "_" + "_id" gives musics__id. A mismatched alias
                // makes getColumnIndexOrThrow throw, and the finally block still closes the
                // cursor.
                music.id = cursor.getLong(cursor.getColumnIndexOrThrow("musics" + "_" + "_id"))
                music.mSMediaId = cursor.getLong(cursor.getColumnIndexOrThrow("musics" + "_" + "ms_media_id"))
                music.title = cursor.getString(cursor.getColumnIndexOrThrow("musics" + "_" + "music"))
                music.setTitleReading(cursor.getString(cursor.getColumnIndexOrThrow("musics" + "_" + "music_reading")))
                music.setSortKey(cursor.getString(cursor.getColumnIndexOrThrow("musics" + "_" + "sort_key")))
                music.tieUp = cursor.getString(cursor.getColumnIndexOrThrow("musics" + "_" + "tieup"))
                music.setCloudTrackId(cursor.getLong(cursor.getColumnIndexOrThrow("musics" + "_" + "cloud_track_id")))
                music.musicContentUri = cursor.getString(cursor.getColumnIndexOrThrow("musics" + "_" + "music_content_uri"))
                music.trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow("musics" + "_" + "track_number"))
                music.discNumber = cursor.getInt(cursor.getColumnIndexOrThrow("musics" + "_" + "disc_number"))

                // Artist comes from the INNER JOIN on musics.artist_id, so a matching artists row
                // exists for every returned row.
                music.artist = Artist().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow( "artists" + "_" + "_id"))
                        msArtistId = cursor.getLong(cursor.getColumnIndexOrThrow( "artists" + "_" + "ms_artist_id"))
                        rcArtistId = cursor.getLong(cursor.getColumnIndexOrThrow( "artists" + "_" + "rc_artist_id"))
                        name = cursor.getString(cursor.getColumnIndexOrThrow( "artists" + "_" + "artist"))
                        reading = cursor.getString(cursor.getColumnIndexOrThrow( "artists" + "_" + "artist_reading"))
                        sortKey = cursor.getString(cursor.getColumnIndexOrThrow( "artists" + "_" + "sort_key"))
                        imageUrl = cursor.getString(cursor.getColumnIndexOrThrow( "artists" + "_" + "image_url"))
                    }

                // Album also comes from an INNER JOIN. Unlike findFirstAlbumImageUri, nothing here
                // requires the image columns to be non-empty.
                music.album = Album().apply {
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("albums" + "_" + "_id"))
                        msAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow("albums" + "_" + "ms_album_id"))
                        title = cursor.getString(cursor.getColumnIndexOrThrow("albums" + "_" + "album"))
                        titleReading = cursor.getString(cursor.getColumnIndexOrThrow("albums" + "_" + "album_reading"))
                        sortKey = cursor.getString(cursor.getColumnIndexOrThrow("albums" + "_" + "sort_key"))
                        artistId = cursor.getLong(cursor.getColumnIndexOrThrow("albums" + "_" + "artist_id"))
                        imageContentUri = cursor.getString(cursor.getColumnIndexOrThrow("albums" + "_" + "image_content_uri"))
                        imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("albums" + "_" + "image_url"))
                    }

                //MyHitsオブジェクトへDatabaseからの結果を詰め替え
                music.setMyHits(
                    MyHits().apply {
                        // A MyHits is built for every row, even when the LEFT JOIN found no
                        // my_hits row for this user. Absence then shows only in the values read
                        // from the NULL columns, not in whether the object exists.
                        myHitsId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "my_hits_id"))
                        cloudMusicId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_music_id"))
                        trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "track_id"))
                        // display_flag is stored as an integer; only the value 1 maps to true, and
                        // any other integer gives false.
                        setDisplayFlag(cursor.getInt(cursor.getColumnIndexOrThrow("my_hits" + "_" + "display_flag")) == 1)
                        playOrder = cursor.getInt(cursor.getColumnIndexOrThrow("my_hits" + "_" + "play_order"))
                        registeredDate = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "registered_date"))
                        myHitsCount = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "my_hits_count"))

                        // The resource reached through my_hits.cloud_resource_id, read with the
                        // my_hits_cloud_resource_ prefix, so its _id is
                        // my_hits_cloud_resource__id.
                        cloudResource = CloudResource().apply {
                                id = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_resource__id"))
                                trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_resource_track_id"))
                                onetimeUrl = cursor.getString(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_resource_onetime_url"))
                                fileHash = cursor.getString(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_resource_file_hash"))
                                fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_resource_file_size"))
                                contentUri = cursor.getString(cursor.getColumnIndexOrThrow("my_hits" + "_" + "cloud_resource_content_uri"))
                            }
                    }
                )

                // CloudRightsオブジェクトへDatabaseからの結果を詰め替え
                music.cloudRight = CloudRight().apply {
                        // CloudRight is filled from the cloud_rights row matched for this user.
                        // Like MyHits, it is created for every row, whether or not a match exists.
                        id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "_id"))
                        rightsNumber = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "rights_number"))
                        rightsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "rights_status"))
                        rightsOccursDate = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "rights_occurs_date"))
                        trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "track_id"))
                        track = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "track"))
                        trackReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "track_reading"))
                        discNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "disc_number"))
                        trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "track_number"))
                        highDuration = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "high_duration"))
                        lowDuration = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "low_duration"))
                        type = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "type"))
                        rcMusicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "rc_music_id"))
                        rcMusic = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "rc_music"))
                        rcMusicReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "rc_music_reading"))
                        setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "artist_id")))
                        artist = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "artist"))
                        artistReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "artist_reading"))
                        albumId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "album_id"))
                        album = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "album"))
                        albumReading = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "album_reading"))
                        albumImage = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "album_image"))
                        downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "download_status"))
                        musicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "music_id"))

                        // The second resource, read with the cloud_rights_cloud_resource_ prefix
                        // so it stays separate from the one under MyHits.
                        cloudResource = CloudResource().apply {
                                id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "cloud_resource__id"))
                                trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "cloud_resource_track_id"))
                                onetimeUrl = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "cloud_resource_onetime_url"))
                                fileHash = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "cloud_resource_file_hash"))
                                fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "cloud_resource_file_size"))
                                contentUri = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights" + "_" + "cloud_resource_content_uri"))
                            }
                    }

                // Wraps the Music under the key "music". Rows are appended as read, so list order
                // follows the ORDER BY.
                val item = AdapterItem(287)
                    .apply { this["music"] = music }
                list.add(item)
            }
            } finally {
                // Runs even when mapping a row throws; the exception then propagates and the
                // partly built list is not returned.
                cursor.close()
            }

            return list
        }
    }
}
