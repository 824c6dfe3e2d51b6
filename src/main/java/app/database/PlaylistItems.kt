/*
 * Defines the playlist_items table, which links playlists to musics with a play order, and the
 * queries that read and prune it. Column getters feed createTable, while the companion builds
 * joined SQL over musics, artists, albums, my_hits, cloud_rights and cloud_resource. Both read
 * queries keep only items that can be played, either from a local content URI or from a cloud
 * resource. The my_hits and cloud_rights joins are narrowed to the id getUserId returns for
 * db.context, so cloud data comes back for that user alone. findAlbumImageUri closes its own
 * cursor, while queryPlaylistItems hands an open cursor to its caller.
 */
package app.database

import android.database.Cursor
import app.util.CursorUtils.closeCursor
import app.util.TextHelper.aliasColumn
import app.util.TextHelper.cloudResourceAliasColumn
import com.ixvano.android.dhits.data.Album

/**
 * Instance members give the table name, column names and DDL, and also hold removeOrphanItems and
 * a deleteMusic forwarder; the read queries live in the companion.
 */
class PlaylistItems : Table() {

    // Callers reach these through an instance as well.
    fun deleteMusic(db: MusicDatabase, musicId: Long, userId: Long) = Companion.deleteMusic(db, musicId, userId)

    // column names
    val playlistId: String get() = "playlist_id"
    val musicId: String get() = "music_id"
    val playOrder: String get() = "play_order"
    val displayFlag: String get() = "display_flag"
    val restoreContentsType: String get() = "restore_contents_type"
    val restoreLocalArtistName: String get() = "restore_local_artist_name"
    val restoreLocalTrackName: String get() = "restore_local_track_name"
    val restoreLocalAlbumTitle: String get() = "restore_local_album_title"
    val updateDate: String get() = "update_date"

    /**
     * Builds the CREATE TABLE statement from the column getters. The SQL elsewhere in this file
     * spells these column names as literals, so renaming a getter's string also requires changing
     * those queries. The restore_* columns hold plain text artist, track and album names beside
     * music_id, and queryPlaylistItems returns them with each item.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${playlistId} INTEGER, " +
            "${musicId} INTEGER, " +
            "${playOrder} INTEGER, " +
            "${displayFlag} INTEGER, " +
            "${restoreContentsType} INTEGER, " +
            "${restoreLocalArtistName} TEXT, " +
            "${restoreLocalTrackName} TEXT, " +
            "${restoreLocalAlbumTitle} TEXT, " +
            "${updateDate} INTEGER);"

    /**
     * The raw SQL in this file writes playlist_items as a literal, so it must keep matching this
     * value.
     */
    override val tableName: String
        get() = "playlist_items"
    override val updateColumn: String
        get() = "update_date"

    companion object {

        // Image URI of the first album in the playlist that has artwork and playable music.
        fun findAlbumImageUri(db: MusicDatabase, playlistId: Long): String? {
            // Selects only album columns. aliasColumn gives each one a table-prefixed alias, which
            // is read back below, for example as albums__id for albums._id. The INNER JOINs drop
            // items whose music row or album row is missing. The my_hits subquery keeps one _id
            // per (user_id, music_id) group, so a music entered several times in my_hits joins to
            // at most one row for the user and does not repeat the item.
            val sql = "SELECT " +
                    aliasColumn("albums", "_id") + "," +
                    aliasColumn("albums", "ms_album_id") + "," +
                    aliasColumn("albums", "album") + "," +
                    aliasColumn("albums", "album_reading") + "," +
                    aliasColumn("albums", "sort_key") + "," +
                    aliasColumn("albums", "artist_id") + "," +
                    aliasColumn("albums", "image_content_uri") + "," +
                    aliasColumn("albums", "image_url") +
                    " FROM playlist_items" +
                    " INNER JOIN musics" +
                    " ON musics._id = playlist_items.music_id" +
                    " INNER JOIN albums" +
                    " ON albums._id = musics.album_id" +
                    " LEFT OUTER JOIN " +
                    " (SELECT * FROM my_hits WHERE _id" +
                    " IN (SELECT _id FROM my_hits GROUP BY user_id, music_id)) AS my_hits" +
                    " ON musics._id = my_hits.music_id"

            val context = db.context
            // The base SQL ends on the my_hits ON clause, so the appended AND my_hits.user_id
            // narrows that join and does not filter playlist items; an item with no hit for this
            // user still appears, with NULL my_hits columns. The WHERE clause keeps a row only if
            // its album has a non-empty image content URI or image URL, and its music has a
            // content URI or a cloud resource through my_hits or cloud_rights. Ordering by
            // play_order makes the first row the earliest qualifying item.
            val cursor = db.query(sql +
                    " AND my_hits.user_id = " + getUserId(context) +
                    " LEFT OUTER JOIN cloud_resource AS my_hits_cloud_resource" +
                    " ON my_hits_cloud_resource._id = my_hits.cloud_resource_id" +
                    " LEFT OUTER JOIN cloud_rights" +
                    " ON musics._id = cloud_rights.music_id" +
                    " AND cloud_rights.user_id = " + getUserId(context) +
                    " LEFT OUTER JOIN cloud_resource AS cloud_rights_cloud_resource" +
                    " ON cloud_rights_cloud_resource._id = cloud_rights.cloud_resource_id" +
                    " WHERE playlist_id = " + playlistId +
                    " AND ((albums_image_content_uri IS NOT NULL" +
                    " AND albums_image_content_uri != '')" +
                    " OR (albums_image_url IS NOT NULL" +
                    " AND albums_image_url != ''))" +
                    " AND (musics.music_content_uri IS NOT NULL " +
                    " OR my_hits_cloud_resource._id IS NOT NULL" +
                    " OR cloud_rights_cloud_resource._id IS NOT NULL)" +
                    " ORDER BY playlist_items.play_order;")
            // Stays null when no item qualifies, which includes an empty or unknown playlist.
            var albumImageUri: String? = null
            // Only the first row is read. For example, if the items at play_order 0 and 1 lack
            // artwork and the item at play_order 2 has it, that item's album supplies the result.
            if (cursor.moveToNext()) {
                val album = Album()
                album.id = cursor.getLong(cursor.getColumnIndexOrThrow("albums__id"))
                album.msAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_ms_album_id"))
                album.title = cursor.getString(cursor.getColumnIndexOrThrow("albums_album"))
                album.titleReading = cursor.getString(cursor.getColumnIndexOrThrow("albums_album_reading"))
                album.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("albums_sort_key"))
                album.artistId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_artist_id"))
                album.imageContentUri = cursor.getString(cursor.getColumnIndexOrThrow("albums_image_content_uri"))
                album.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("albums_image_url"))
                // The returned value is whatever Album.imageUri gives once the image fields above
                // are set; the other fields are filled from the same row.
                albumImageUri = album.imageUri
            }
            // Closed whether or not a row matched, before returning.
            closeCursor(cursor, "w")
            return albumImageUri
        }

        /**
         * Removes the music from every playlist whose user_id is userId and leaves other users'
         * playlists untouched. Both ids are passed as bound arguments. A music that is in none of
         * those playlists causes no change.
         */
        fun deleteMusic(db: MusicDatabase, musicId: Long, userId: Long) {
            db.execSql("DELETE  FROM playlist_items WHERE playlist_id IN (SELECT _id FROM playlist WHERE user_id = ?) AND music_id = ?", userId.toString(), musicId.toString())
        }

        /**
         * Returns an open cursor with one row per playable item of the playlist, ordered by
         * play_order. Each row carries item, music, artist, album, my_hits and cloud_rights
         * columns under table-prefixed aliases, and the caller must close the cursor. queryLimit
         * is appended verbatim after LIMIT, so "20" caps the result at 20 rows and null returns
         * them all.
         */
        fun queryPlaylistItems(db: MusicDatabase, playlistId: Long, queryLimit: String?): Cursor {
            // playlist_items is joined to itself on its primary key, which matches each row only
            // to itself, so the restore_* columns come back under the playlist_items_restore
            // prefix. musics, artists and albums are LEFT OUTER joins, so their columns may be
            // NULL. The cloud_resource columns are aliased by cloudResourceAliasColumn and are
            // referred to below by names such as my_hits_cloud_resource__id.
            var sql = "SELECT " +
                    aliasColumn("playlist_items", "_id") + "," +
                    aliasColumn("playlist_items", "playlist_id") + "," +
                    aliasColumn("playlist_items", "play_order") + "," +
                    aliasColumn("playlist_items", "display_flag") + "," +
                    aliasColumn("playlist_items_restore", "restore_local_artist_name") + "," +
                    aliasColumn("playlist_items_restore", "restore_local_track_name") + "," +
                    aliasColumn("playlist_items_restore", "restore_local_album_title") + "," +
                    aliasColumn("musics", "_id") + "," +
                    aliasColumn("musics", "ms_media_id") + "," +
                    aliasColumn("musics", "music") + "," +
                    aliasColumn("musics", "music_reading") + "," +
                    aliasColumn("musics", "sort_key") + "," +
                    aliasColumn("musics", "tieup") + "," +
                    aliasColumn("musics", "duration") + "," +
                    aliasColumn("musics", "cloud_track_id") + "," +
                    aliasColumn("musics", "music_content_uri") + "," +
                    aliasColumn("musics", "track_number") + "," +
                    aliasColumn("musics", "disc_number") + "," +
                    aliasColumn("artists", "_id") + "," +
                    aliasColumn("artists", "ms_artist_id") + "," +
                    aliasColumn("artists", "rc_artist_id") + "," +
                    aliasColumn("artists", "artist") + "," +
                    aliasColumn("artists", "artist_reading") + "," +
                    aliasColumn("artists", "sort_key") + "," +
                    aliasColumn("artists", "image_url") + "," +
                    aliasColumn("albums", "_id") + "," +
                    aliasColumn("albums", "ms_album_id") + "," +
                    aliasColumn("albums", "album") + "," +
                    aliasColumn("albums", "album_reading") + "," +
                    aliasColumn("albums", "sort_key") + "," +
                    aliasColumn("albums", "artist_id") + "," +
                    aliasColumn("albums", "image_content_uri") + "," +
                    aliasColumn("albums", "image_url") + "," +
                    aliasColumn("my_hits", "_id") + "," +
                    aliasColumn("my_hits", "my_hits_id") + "," +
                    aliasColumn("my_hits", "cloud_music_id") + "," +
                    aliasColumn("my_hits", "track_id") + "," +
                    aliasColumn("my_hits", "play_order") + "," +
                    aliasColumn("my_hits", "display_flag") + "," +
                    aliasColumn("my_hits", "registered_date") + "," +
                    aliasColumn("my_hits", "my_hits_count") + "," +
                    cloudResourceAliasColumn("my_hits", "_id") + "," +
                    cloudResourceAliasColumn("my_hits", "track_id") + "," +
                    cloudResourceAliasColumn("my_hits", "onetime_url") + "," +
                    cloudResourceAliasColumn("my_hits", "file_hash") + "," +
                    cloudResourceAliasColumn("my_hits", "file_size") + "," +
                    cloudResourceAliasColumn("my_hits", "content_uri") + "," +
                    aliasColumn("cloud_rights", "_id") + "," +
                    aliasColumn("cloud_rights", "user_id") + "," +
                    aliasColumn("cloud_rights", "rights_number") + "," +
                    aliasColumn("cloud_rights", "rights_status") + "," +
                    aliasColumn("cloud_rights", "rights_occurs_date") + "," +
                    aliasColumn("cloud_rights", "track_id") + "," +
                    aliasColumn("cloud_rights", "track") + "," +
                    aliasColumn("cloud_rights", "track_reading") + "," +
                    aliasColumn("cloud_rights", "disc_number") + "," +
                    aliasColumn("cloud_rights", "track_number") + "," +
                    aliasColumn("cloud_rights", "high_duration") + "," +
                    aliasColumn("cloud_rights", "low_duration") + "," +
                    aliasColumn("cloud_rights", "type") + "," +
                    aliasColumn("cloud_rights", "rc_music_id") + "," +
                    aliasColumn("cloud_rights", "rc_music") + "," +
                    aliasColumn("cloud_rights", "rc_music_reading") + "," +
                    aliasColumn("cloud_rights", "artist_id") + "," +
                    aliasColumn("cloud_rights", "artist") + "," +
                    aliasColumn("cloud_rights", "artist_reading") + "," +
                    aliasColumn("cloud_rights", "artist_image") + "," +
                    aliasColumn("cloud_rights", "album_id") + "," +
                    aliasColumn("cloud_rights", "album") + "," +
                    aliasColumn("cloud_rights", "album_reading") + "," +
                    aliasColumn("cloud_rights", "album_image") + "," +
                    aliasColumn("cloud_rights", "download_status") + "," +
                    aliasColumn("cloud_rights", "music_id") + "," +
                    aliasColumn("cloud_rights", "cloud_resource_id") + "," +
                    cloudResourceAliasColumn("cloud_rights", "_id") + "," +
                    cloudResourceAliasColumn("cloud_rights", "track_id") + "," +
                    cloudResourceAliasColumn("cloud_rights", "onetime_url") + "," +
                    cloudResourceAliasColumn("cloud_rights", "file_hash") + "," +
                    cloudResourceAliasColumn("cloud_rights", "file_size") + "," +
                    cloudResourceAliasColumn("cloud_rights", "content_uri") +
                    " FROM playlist_items" +
                    " INNER JOIN playlist_items AS playlist_items_restore" +
                    " ON playlist_items._id = playlist_items_restore._id" +
                    " LEFT OUTER JOIN musics" +
                    " ON playlist_items.music_id = musics._id" +
                    " LEFT OUTER JOIN artists" +
                    " ON musics.artist_id = artists._id" +
                    " LEFT OUTER JOIN albums" +
                    " ON musics.album_id = albums._id" +
                    " LEFT OUTER JOIN " +
                    " (SELECT * FROM my_hits WHERE _id" +
                    " IN (SELECT _id FROM my_hits GROUP BY user_id, music_id)) AS my_hits" +
                    " ON musics._id = my_hits.music_id"

            val context = db.context
            // As in findAlbumImageUri, the first AND extends the my_hits ON clause to this user.
            // The WHERE clause drops items that cannot be played. For example, when an item's
            // music_id matches no musics row, its musics columns are NULL. The my_hits and
            // cloud_rights joins on musics._id then find nothing, so all three tested columns are
            // NULL and the item is excluded.
            sql += " AND " +
                    "my_hits.user_id = " + getUserId(context) +
                    " LEFT OUTER JOIN " +
                    "cloud_resource AS my_hits_cloud_resource" +
                    " ON my_hits_cloud_resource__id = my_hits.cloud_resource_id" +
                    " LEFT OUTER JOIN cloud_rights" +
                    " ON musics._id = cloud_rights.music_id" +
                    " AND cloud_rights.user_id = " + getUserId(context) +
                    " LEFT OUTER JOIN " +
                    "cloud_resource AS cloud_rights_cloud_resource" +
                    " ON " +
                    "cloud_rights_cloud_resource__id = cloud_rights.cloud_resource_id" +
                    " WHERE playlist_items_playlist_id = " +
                    playlistId +
                    " AND (musics_music_content_uri IS NOT NULL " +
                    " OR my_hits_cloud_resource__id IS NOT NULL" +
                    " OR cloud_rights_cloud_resource__id IS NOT NULL)" +
                    " ORDER BY " +
                    "playlist_items.play_order"

            if (queryLimit != null) sql += " LIMIT $queryLimit"

            return db.query("$sql;")
        }

    }

    /**
     * Deletes items whose music_id matches no musics row. This includes items whose music_id is
     * NULL, because _id = NULL never matches and NOT EXISTS is then true. Each orphan is removed
     * by its own deleteRows call on a new PlaylistItems while the selecting cursor stays open, so
     * n orphans cost n delete statements.
     */
    fun removeOrphanItems(db: MusicDatabase) {
        val sql =
            "SELECT _id FROM playlist_items WHERE NOT EXISTS ( SELECT musics._id FROM musics WHERE _id=music_id" + " )"
        val cursor = db.query(sql)
        val columnIndex = cursor.getColumnIndexOrThrow("_id")
        while (cursor.moveToNext()) {
            val playlistItemId = cursor.getLong(columnIndex)
            PlaylistItems().deleteRows(db, "_id = $playlistItemId")
        }
        closeCursor(cursor, "w")
    }

}
