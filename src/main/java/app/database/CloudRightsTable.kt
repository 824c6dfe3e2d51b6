/*
 * Maps the cloud_rights table, where each row records one user's right to a track with its track,
 * artist and album metadata, a download status and a link to a cloud_resource row. Reads go
 * through buildRightsQuery, which always restricts to the current user and selects every column
 * under a cloud_rights_ prefix. It also joins the linked resource and flags tracks already present
 * in musics. findRights turns that cursor into AdapterItem entries, and findRightByTrackId takes
 * the first of them. Writes change the download status by row id or by track and user, or delete
 * the user's rights, and the instance methods forward to the companion.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import app.util.TextHelper
import app.util.CursorUtils.closeCursor
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight

class CloudRightsTable : Table() {
    /**
     * selection is appended as raw SQL after the user filter, so it must use the aliased names
     * findRights reads, such as cloud_rights_track_id.
     */
    fun findAll(dataBase: MusicDatabase, selection: String?): ArrayList<AdapterItem> = Companion.findRights(dataBase, selection)

    // Callers reach these through an instance as well.
    fun updateDownloadStatusByTrackId(downloadStatus:Int, trackId:Long, dataBase: MusicDatabase) = Companion.updateDownloadStatusByTrackId(downloadStatus, trackId, dataBase)
    fun updateDownloadStatusById(downloadStatus:Int, rightsId:Long, dataBase: MusicDatabase) = Companion.updateDownloadStatusById(downloadStatus, rightsId, dataBase)
    fun findRightByTrackId(dataBase: MusicDatabase, trackId: Long): AdapterItem? = Companion.findRightByTrackId(dataBase, trackId)
    fun buildRightsQuery(dataBase: MusicDatabase, selection: String?): Cursor? = Companion.buildRightsQuery(dataBase, selection)

    // column names
    val userId: String get() = "user_id"
    val rightsNumber: String get() = "rights_number"
    val rightsStatus: String get() = "rights_status"
    val rightsOccursDate: String get() = "rights_occurs_date"
    /**
     * Getter names differ from the columns they return: the cloudPackage getters give the track
     * columns, and deliveryStartDate and deliveryEndDate give high_duration and low_duration. The
     * SQL below uses the column names.
     */
    val cloudPackageId: String get() = "track_id"
    val cloudPackageName: String get() = "track"
    val cloudPackageReading: String get() = "track_reading"
    val cloudPackageDiscNo: String get() = "disc_number"
    val cloudPackageTrackNo: String get() = "track_number"
    val deliveryStartDate: String get() = "high_duration"
    val deliveryEndDate: String get() = "low_duration"
    val deliveryType: String get() = "type"
    val cloudMusicId: String get() = "rc_music_id"
    val cloudMusicName: String get() = "rc_music"
    val cloudMusicReading: String get() = "rc_music_reading"
    val cloudArtistId: String get() = "artist_id"
    val cloudArtistName: String get() = "artist"
    val cloudArtistReading: String get() = "artist_reading"
    val cloudArtistImage: String get() = "artist_image"
    val cloudAlbumId: String get() = "album_id"
    val cloudAlbumName: String get() = "album"
    val cloudAlbumReading: String get() = "album_reading"
    val cloudAlbumImage: String get() = "album_image"
    val downloadStatus: String get() = "download_status"
    val musicId: String get() = "music_id"
    val cloudResourceId: String get() = "cloud_resource_id"

    /**
     * Every column except _id is nullable. cloud_resource_id holds the _id of a cloud_resource
     * row, which buildRightsQuery joins on and findRights looks up.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${rightsNumber} TEXT, " +
            "${rightsStatus} INTEGER, " +
            "${rightsOccursDate} TEXT, " +
            "${cloudPackageId} TEXT, " +
            "${cloudPackageName} TEXT, " +
            "${cloudPackageReading} TEXT, " +
            "${cloudPackageDiscNo} INTEGER, " +
            "${cloudPackageTrackNo} INTEGER, " +
            "${deliveryStartDate} TEXT, " +
            "${deliveryEndDate} TEXT, " +
            "${deliveryType} TEXT, " +
            "${cloudMusicId} TEXT, " +
            "${cloudMusicName} TEXT, " +
            "${cloudMusicReading} TEXT, " +
            "${cloudArtistId} TEXT, " +
            "${cloudArtistName} TEXT, " +
            "${cloudArtistReading} TEXT, " +
            "${cloudArtistImage} TEXT, " +
            "${cloudAlbumId} TEXT, " +
            "${cloudAlbumName} TEXT, " +
            "${cloudAlbumReading} TEXT, " +
            "${cloudAlbumImage} TEXT, " +
            "${downloadStatus} INTEGER, " +
            "${musicId} INTEGER, " +
            "${cloudResourceId} INTEGER);"

    /**
     * The SQL below names cloud_rights literally, so this value and those strings must change
     * together.
     */
    override val tableName: String get() {
        return "cloud_rights"
    }

    object CloudRightsQueries {

        /**
         * Counts the track's rows whose download_status is 3 and returns true when any exist.
         * Unlike updateDownloadStatusByTrackId, it does not filter by user, so a row of any user
         * counts. The try/finally closes the cursor even if reading the count throws.
         */
        fun hasDownloadedTrack(dataBase: MusicDatabase, trackId: Long): Boolean {
            var exists = false
            val cursor = dataBase.queryTable(
                "cloud_rights",
                arrayOf("COUNT(*)"),
                "download_status=3 AND track_id=$trackId",
                null, null, null
            )
            try {
                if (cursor.moveToFirst()) {
                    exists = cursor.getInt(0) > 0
                }
            } finally {
                closeCursor(cursor, "e")
            }
            return exists
        }
    }

    companion object {

        fun hasDownloadedTrack(dataBase: MusicDatabase, trackId: Long): Boolean =
            CloudRightsQueries.hasDownloadedTrack(dataBase, trackId)

        /**
         * Matches the single row with this _id and writes only download_status, leaving every
         * other column unchanged. Unlike the by-track variant below, it does not check the user.
         */
        fun updateDownloadStatusById(downloadStatus:Int, rightsId:Long, dataBase: MusicDatabase ) {

            val values = ContentValues().apply {
                put("download_status", downloadStatus)
            }

            dataBase.updateRows(
                "cloud_rights",
                values,
                "_id = ?", rightsId.toString()
            )
        }

        fun updateDownloadStatusByTrackId(downloadStatus:Int, trackId:Long, dataBase: MusicDatabase ) {

            // The current user from Table.getUserId limits the change, so other users' rights for
            // the same track keep their status.
            val userId = Table.getUserId( dataBase.context )

            val values = ContentValues()
            values.put( "download_status", downloadStatus )

            // The spread passes both strings as where arguments in placeholder order: track id
            // first, then user id.
            dataBase.updateRows(
                "cloud_rights",
                values,
                "track_id = ? AND user_id = ?", *arrayOf( trackId.toString(), userId.toString() )
            )
        }

        /**
         * Removes every rights row of the current user. An SQLException raised inside the try is
         * swallowed, so the caller gets no signal either way, while other exceptions still
         * propagate.
         */
        fun deleteRightsForUser(dataBase: MusicDatabase) {

            try {
                val userId = Table.getUserId(dataBase.context)

                dataBase.deleteRows(
                    "cloud_rights",
                    "user_id = ?",
                    *arrayOf(userId.toString())
                )
            } catch (e: SQLException) {
                // deletion failures are ignored
            }
        }


        /**
         * Runs the full rights query with an extra filter on the aliased track column and keeps
         * the first item, the one with the latest rights_occurs_date. Example: trackId 42 adds AND
         * cloud_rights_track_id = 42. Returns null when the current user holds no right for the
         * track.
         */
        fun findRightByTrackId(dataBase: MusicDatabase, trackId: Long): AdapterItem? {

            var cloudItem: AdapterItem? = null

            val list =
                findRights(dataBase, "cloud_rights_track_id = " + trackId)
            if (list.size > 0) {
                cloudItem = list.get(0)
            }
            return cloudItem
        }


        /**
         * Builds one AdapterItem per non-null row, in cursor order, each holding a CloudRight
         * under the key cloud_right. The joined resource columns are selected but not read here.
         * Instead, findResource runs one extra query per row, so n rights cost n+1 queries.
         */
        fun findRights(dataBase: MusicDatabase, selection: String?): ArrayList<AdapterItem> {

            // get cloud rights
            val cloudItems = ArrayList<AdapterItem>()
            val cursor =
                buildRightsQuery(
                    dataBase,
                    selection
                )
            val rows = BaseDatabase.toRowList(cursor)

            // An empty result returns an empty list, never null.
            if (rows.isEmpty()) {
                return cloudItems
            }

            // populate right and resource
            for (row in rows) {
                row?.let { row ->

                    // create rights
                    val rights = CloudRight()
                    rights.apply {

                        // Every key read here carries the cloud_rights_ prefix that
                        // buildRightsQuery gives its aliases; a name that does not match an alias
                        // will not find its column.
                        id = row.getLong("cloud_rights__id")
                        rightsNumber =
                            row["cloud_rights_rights_number"] as String?
                        rightsStatus =
                            row.getInt("cloud_rights_rights_status")
                        rightsOccursDate = row[
                            "cloud_rights_rights_occurs_date"
                        ] as String?
                        trackId =
                            row.getLong("cloud_rights_track_id")
                        track = row["cloud_rights_track"] as String?
                        trackReading = row[
                            "cloud_rights_track_reading"
                        ] as String?
                        discNumber =
                            row.getInt("cloud_rights_disc_number")
                        trackNumber = row.getInt(
                            "cloud_rights_track_number"
                        )
                        highDuration = row[
                            "cloud_rights_high_duration"
                        ] as String?
                        lowDuration = row[
                            "cloud_rights_low_duration"
                        ] as String?
                        type = row["cloud_rights_type"] as String?
                        musicId =
                            row.getLong("cloud_rights_rc_music_id")
                        rcMusic = row[
                            "cloud_rights_rc_music"
                        ] as String?
                        rcMusicReading = row[
                            "cloud_rights_rc_music_reading"
                        ] as String?
                        setArtistId(
                            row.getLong("cloud_rights_artist_id"))
                        artist = row[
                            "cloud_rights_artist"
                        ] as String?
                        artistReading = row[
                            "cloud_rights_artist_reading"
                        ] as String?
                        artistImage = row[
                            "cloud_rights_artist_image"
                        ] as String?
                        albumId = row.getLong("cloud_rights_album_id")
                        album = row["cloud_rights_album"] as String?
                        albumReading = row[
                            "cloud_rights_album_reading"
                        ] as String?
                        albumImage = row[
                            "cloud_rights_album_image"
                        ] as String?
                        downloadStatus = row.getInt(
                            "cloud_rights_download_status"
                        )

                        // musicId was already set from rc_music_id above; this later assignment
                        // wins, so the CloudRight ends up holding music_id.
                        musicId = row.getInt("cloud_rights_music_id").toLong()

                        // A lookup by primary key; it yields null when no cloud_resource row has
                        // the stored id.
                        cloudResource = CloudResourceTable.CloudResourceQueries.findResource(
                            dataBase,
                            row.getLong("cloud_rights_cloud_resource_id")
                        )

                        // is_local comes from the CASE in buildRightsQuery and is 1 only when the
                        // track id appears in musics.cloud_track_id.
                        isLocal = (row.getInt("is_local") == 1)
                    }
                    // add right + resource item to list
                    val cloudItem = AdapterItem(300)
                    cloudItem.put("cloud_right", rights)

                    cloudItems.add(cloudItem)
                }
            }

            return cloudItems
        }


        /**
         * Selects each cloud_rights column under its cloud_rights_ alias, the joined resource
         * columns, and the computed is_local flag. Both joins are LEFT OUTER, so a right without a
         * resource or a local track still appears. The DISTINCT subquery keeps a track stored
         * several times in musics from duplicating the right. The order is latest
         * rights_occurs_date first, then album_id and track_number ascending.
         */
        fun buildRightsQuery(
            dataBase: MusicDatabase,
            selection: String?
        ): Cursor? {

            // build query
            val sql = "SELECT " + TextHelper.aliasColumn(
                "cloud_rights",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "user_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "rights_number"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "rights_status"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "rights_occurs_date"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "track_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "track"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "track_reading"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "disc_number"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "track_number"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "high_duration"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "low_duration"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "type"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "rc_music_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "rc_music"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "rc_music_reading"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "artist_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "artist"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "artist_reading"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "artist_image"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "album_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "album"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "album_reading"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "album_image"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "download_status"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "music_id"
            ) + "," + TextHelper.aliasColumn(
                "cloud_rights",
                "cloud_resource_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "cloud_rights",
                "_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "cloud_rights",
                "track_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "cloud_rights",
                "onetime_url"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "cloud_rights",
                "file_hash"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "cloud_rights",
                "file_size"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "cloud_rights",
                "content_uri"
            ) + ",(CASE WHEN musics.cloud_track_id IS NOT NULL THEN 1 ELSE 0 END) AS is_local" +

                    " FROM cloud_rights" +

                    " LEFT OUTER JOIN cloud_resource AS cloud_rights_cloud_resource" +
                    " ON cloud_rights_cloud_resource__id = cloud_rights.cloud_resource_id" +

                    " LEFT OUTER JOIN (SELECT DISTINCT cloud_track_id FROM musics) AS musics" +
                    " ON musics.cloud_track_id = cloud_rights.track_id" +

                    " WHERE cloud_rights.user_id = " + Table.getUserId(dataBase.context)

            // A null selection leaves only the user filter; any other value is ANDed in verbatim.
            // Example: user 5 with selection "cloud_rights_track_id = 42" yields WHERE
            // cloud_rights.user_id = 5 AND cloud_rights_track_id = 42 ORDER BY ...
            val query = when (selection) {
                null -> "$sql ORDER BY cloud_rights.rights_occurs_date DESC," +
                        "cloud_rights.album_id ASC," +
                        "cloud_rights.track_number ASC"

                else -> "$sql AND $selection ORDER BY cloud_rights.rights_occurs_date DESC," +
                        "cloud_rights.album_id ASC," +
                        "cloud_rights.track_number ASC"
            }
            // findRights passes this cursor straight to toRowList.
            return dataBase.query(query)
        }
    }
}
