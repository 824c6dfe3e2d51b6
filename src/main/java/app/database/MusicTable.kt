/*
 * Reads the musics table, with its artist, album, the current user's my_hits and cloud_rights
 * links and each link's cloud_resource row, into Music objects for lists and lookups. Every read
 * goes through queryWithFilter, which joins buildProjection, buildJoinClause, a fixed visibility
 * filter and the caller's WHERE and ORDER BY fragments into one raw SQL string. queryMusicItems
 * walks that cursor and hands each row to cursorToMusic, which reads the columns by their aliased
 * names. The instance methods only forward to the companion, so both entry points give the same
 * results. createTable drops and recreates the table, and deleteOrphanMusics removes rows nothing
 * refers to.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns

import app.util.NetworkUtils
import app.util.TextHelper

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits

import java.io.File

/**
 * 楽曲テーブルクラス.
 *
 */
class MusicTable : Table() {
    /**
     * These instance wrappers forward straight to the companion. getMusics and queryMusics run the
     * same query sorted by sort key, and queryMusic and findByMusicIdAndTrackId both match on
     * either id.
     */
    fun getMusics(db: MusicDatabase, where: String?): ArrayList<AdapterItem> = Companion.queryMusics(db, where)
    fun queryMusics(db: MusicDatabase, where: String?): ArrayList<AdapterItem> = Companion.queryMusics(db, where)
    /**
     * Returns the raw joined cursor, so the caller owns it and must close it. orderBy must carry
     * its own leading ORDER BY, because queryWithFilter appends it verbatim.
     */
    fun getMusicsCursor(db: MusicDatabase, where: String?, orderBy: String?): Cursor = Companion.queryWithFilter(db, where, orderBy)
    /**
     * The order string is passed through untouched, so null gives rows in whatever order SQLite
     * produces.
     */
    fun selectMusicItems(db: MusicDatabase, where: String?, order: String?): ArrayList<AdapterItem> =
        Companion.queryMusicItems(db, where, order)
    fun queryMusic(db: MusicDatabase, id: Long, cloudTrackId: Long): ArrayList<AdapterItem> =
        Companion.findByIdOrTrackId(db, id, cloudTrackId)
    fun findByMusicIdAndTrackId(db: MusicDatabase, id: Long, cloudTrackId: Long): ArrayList<AdapterItem> =
        Companion.findByIdOrTrackId(db, id, cloudTrackId)
    /**
     * Forwards to hasLocalFile, so true means a row with this track id has a content URI whose
     * file exists on the device right now, not merely that a row exists.
     */
    fun existsByCloudTrackId(db: MusicDatabase, cloudTrackId: Long): Boolean = Companion.hasLocalFile(db, cloudTrackId)

    // Callers reach these through an instance as well.
    fun findByCloudTrackId(db: MusicDatabase, cloudTrackId: Long): AdapterItem? = Companion.findByCloudTrackId(db, cloudTrackId)
    /**
     * Resolves to the companion constant "musics", the name every SQL string in this class is
     * built around.
     */
    override val tableName: String get() {
        return MusicTable.tableName
    }

    /**
     * Reports "update_date", the INTEGER column declared last in createTable.
     */
    override val updateColumn: String get() {
        return MusicTable.updateDateColumn
    }

    /**
     * 楽曲テーブルの作成
     * @param db DBオブジェクト
     */
    fun createTable(db: SQLiteDatabase?) {
        //楽曲テーブル
        //存在していたら破棄
        db?.execSQL("DROP TABLE IF EXISTS $tableName")
        // Because of the DROP above, running this on an existing database discards every stored
        // music row. The two indexes below serve lookups by ms_media_id and by cloud_track_id.
        db?.execSQL(
            "CREATE TABLE $tableName(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ms_media_id INTEGER, " +
                    "music TEXT, " +
                    "music_reading TEXT, " +
                    "sort_key TEXT, " +
                    "artist_id INTEGER, " +
                    "album_id INTEGER, " +
                    "tieup TEXT, " +
                    "duration INTEGER, " +
                    "cloud_track_id TEXT, " +
                    "music_content_uri TEXT, " +
                    "track_number INTEGER, " +
                    "disc_number INTEGER, " +
                    "update_date INTEGER" +
                    ");"
        )
        //ms_media_idのインデックス
        db?.execSQL("CREATE INDEX ${tableName}_ms_media_id ON $tableName(ms_media_id);")
        //CloudTrackIdのインデックス
        db?.execSQL("CREATE INDEX ${tableName}_cloud_track_id ON $tableName(cloud_track_id);")
    }

    /**
     * 未使用の音楽情報の削除
     * @param db DBオブジェクト
     */
    fun deleteOrphanMusics(db: MusicDatabase) {
        // 参照されていない楽曲の削除
        val c = db.query(StringBuilder()
            .append("SELECT $tableName._id")
            .append(" FROM $tableName")
            .append(" LEFT OUTER JOIN my_hits ON $tableName._id = my_hits.music_id")
            .append(" LEFT OUTER JOIN cloud_resource AS my_hits_cloud_resource ON my_hits_cloud_resource._id = my_hits.cloud_resource_id")
            .append(" LEFT OUTER JOIN cloud_rights")
            .append(" ON $tableName._id = cloud_rights.music_id")
            .append(" LEFT OUTER JOIN cloud_resource AS cloud_rights_cloud_resource")
            .append(" ON cloud_rights_cloud_resource._id = cloud_rights.cloud_resource_id")
            .append(" WHERE $tableName._id IS NOT NULL ")
            .append(" AND $tableName.music_content_uri IS NULL ")
            .append(" AND my_hits_cloud_resource._id IS NULL")
            .append(" AND cloud_rights_cloud_resource._id IS NULL")
            .toString())
        // The query above returns a musics row only when it has no music_content_uri and neither
        // its my_hits link nor its cloud_rights link reaches an existing cloud_resource row, with
        // no user filter. For example, a track with a null URI whose only my_hits row points at a
        // cloud_resource_id that no longer exists is selected. A row with several such links comes
        // back once per link, so an id can repeat, and the repeated delete then matches nothing.
        val columnIndex = c.getColumnIndexOrThrow(BaseColumns._ID)
        // Each orphan is deleted on its own through deleteRows with an _id condition built from
        // the cursor value.
        while (c.moveToNext()) {
            val id = c.getLong(columnIndex)
            // The lock on this table object is taken per deleted row, not for the whole loop, so
            // other code synchronized on the same instance can run between two deletes.
            synchronized(this) {
                deleteRows(db, "${BaseColumns._ID} = $id")
            }
        }
        NetworkUtils.closeCursor(c, "q")
    }

    companion object {
        /**
         * Builds the SELECT list. Each column is aliased through TextHelper, and the two
         * cloud_resource joins use cloudResourceAliasColumn with a my_hits or cloud_rights prefix,
         * because several joined tables share names such as _id and sort_key. cursorToMusic looks
         * these up by alias, for example "musics__id" or "my_hits_cloud_resource_file_size", so
         * adding, renaming or removing an entry here needs the matching change there. The last
         * entry has no trailing comma, because the " FROM " from buildJoinClause follows it
         * directly.
         */
        fun buildProjection(): String {
            return (StringBuilder()
                .append("SELECT ")
                .append("${TextHelper.aliasColumn(tableName, BaseColumns._ID)},")
                .append("${TextHelper.aliasColumn(tableName, "ms_media_id")},")
                .append("${TextHelper.aliasColumn(tableName, "music")},")
                .append("${TextHelper.aliasColumn(tableName, "music_reading")},")
                .append("${TextHelper.aliasColumn(tableName, "sort_key")},")
                .append("${TextHelper.aliasColumn(tableName, "tieup")},")
                .append("${TextHelper.aliasColumn(tableName, "duration")},")
                .append("${TextHelper.aliasColumn(tableName, "cloud_track_id")},")
                .append("${TextHelper.aliasColumn(tableName, "music_content_uri")},")
                .append("${TextHelper.aliasColumn(tableName, "track_number")},")
                .append("${TextHelper.aliasColumn(tableName, "disc_number")},")
                .append("${TextHelper.aliasColumn("artists", BaseColumns._ID)},")
                .append("${TextHelper.aliasColumn("artists", "ms_artist_id")},")
                .append("${TextHelper.aliasColumn("artists", "rc_artist_id")},")
                .append("${TextHelper.aliasColumn("artists", "artist")},")
                .append("${TextHelper.aliasColumn("artists", "artist_reading")},")
                .append("${TextHelper.aliasColumn("artists", "sort_key")},")
                .append("${TextHelper.aliasColumn("artists", "image_url")},")
                .append("${TextHelper.aliasColumn("albums", BaseColumns._ID)},")
                .append("${TextHelper.aliasColumn("albums", "ms_album_id")},")
                .append("${TextHelper.aliasColumn("albums", "album")},")
                .append("${TextHelper.aliasColumn("albums", "album_reading")},")
                .append("${TextHelper.aliasColumn("albums", "sort_key")},")
                .append("${TextHelper.aliasColumn("albums", "artist_id")},")
                .append("${TextHelper.aliasColumn("albums", "image_content_uri")},")
                .append("${TextHelper.aliasColumn("albums", "image_url")},")
                .append("${TextHelper.aliasColumn("my_hits", BaseColumns._ID)},")
                .append("${TextHelper.aliasColumn("my_hits", "my_hits_id")},")
                .append("${TextHelper.aliasColumn("my_hits", "cloud_music_id")},")
                .append("${TextHelper.aliasColumn("my_hits", "track_id")},")
                .append("${TextHelper.aliasColumn("my_hits", "play_order")},")
                .append("${TextHelper.aliasColumn("my_hits", "display_flag")},")
                .append("${TextHelper.aliasColumn("my_hits", "registered_date")},")
                .append("${TextHelper.aliasColumn("my_hits", "my_hits_count")},")
                .append("${TextHelper.cloudResourceAliasColumn("my_hits", BaseColumns._ID)},")
                .append("${TextHelper.cloudResourceAliasColumn("my_hits", "track_id")},")
                .append("${TextHelper.cloudResourceAliasColumn("my_hits", "onetime_url")},")
                .append("${TextHelper.cloudResourceAliasColumn("my_hits", "file_hash")},")
                .append("${TextHelper.cloudResourceAliasColumn("my_hits", "file_size")},")
                .append("${TextHelper.cloudResourceAliasColumn("my_hits", "content_uri")},")
                .append("${TextHelper.aliasColumn("cloud_rights", BaseColumns._ID)},")
                .append("${TextHelper.aliasColumn("cloud_rights", "user_id")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "rights_number")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "rights_status")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "rights_occurs_date")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "track_id")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "track")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "track_reading")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "disc_number")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "track_number")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "high_duration")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "low_duration")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "type")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "rc_music_id")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "rc_music")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "rc_music_reading")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "artist_id")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "artist")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "artist_reading")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "artist_image")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "album_id")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "album")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "album_reading")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "album_image")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "download_status")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "music_id")},")
                .append("${TextHelper.aliasColumn("cloud_rights", "cloud_resource_id")},")
                .append("${TextHelper.cloudResourceAliasColumn("cloud_rights", BaseColumns._ID)},")
                .append("${TextHelper.cloudResourceAliasColumn("cloud_rights", "track_id")},")
                .append("${TextHelper.cloudResourceAliasColumn("cloud_rights", "onetime_url")},")
                .append("${TextHelper.cloudResourceAliasColumn("cloud_rights", "file_hash")},")
                .append("${TextHelper.cloudResourceAliasColumn("cloud_rights", "file_size")},")
                .append("${TextHelper.cloudResourceAliasColumn("cloud_rights", "content_uri")}")
                ).toString()
        }

        /**
         * Joinを生成.
         *
         * @param userId ユーザID
         * @return Join句
         */
        fun buildJoinClause(userId: Int): String {
            // Artists and albums are inner joins, so a music whose artist_id or album_id matches
            // no row never appears in any result. my_hits is joined only for this userId and with
            // display_flag = 1, and cloud_rights only for this userId. A music with two such
            // my_hits or cloud_rights rows comes back once per combination. userId is inlined into
            // the text as a number, not bound.
            return (StringBuilder().append(" FROM ")
                .append("$tableName INNER JOIN artists ON artists.${BaseColumns._ID} = $tableName.artist_id")
                .append(" INNER JOIN albums ON albums.${BaseColumns._ID} = $tableName.album_id")
                .append(" LEFT OUTER JOIN my_hits")
                .append(" ON $tableName.${BaseColumns._ID} = my_hits.music_id")
                .append(" AND my_hits.user_id = $userId")
                .append(" AND my_hits.display_flag = 1")
                .append(" LEFT OUTER JOIN cloud_resource AS my_hits_cloud_resource")
                .append(" ON my_hits_cloud_resource_${BaseColumns._ID} = my_hits.cloud_resource_id")
                .append(" LEFT OUTER JOIN cloud_rights")
                .append(" ON $tableName.${BaseColumns._ID} = cloud_rights.music_id")
                .append(" AND cloud_rights.user_id = $userId")
                .append(" LEFT OUTER JOIN cloud_resource AS cloud_rights_cloud_resource")
                .append(" ON cloud_rights_cloud_resource_${BaseColumns._ID} = cloud_rights.cloud_resource_id")
                ).toString()
        }

        /**
         * カーソルを楽曲にコンバート.
         *
         * @param cursor カーソルオブジェクト
         * @return 楽曲オブジェクト
         */
        fun cursorToMusic(cursor: Cursor): Music {
            // Expects the cursor to sit on a row that holds every aliased column from
            // buildProjection. Any missing name makes getColumnIndexOrThrow throw
            // IllegalArgumentException, so the projection and these reads must change together.
            val music = Music()
            music.id = cursor.getLong(cursor.getColumnIndexOrThrow("musics__id"))
            music.mSMediaId = cursor.getLong(cursor.getColumnIndexOrThrow("musics_ms_media_id"))
            music.title = cursor.getString(cursor.getColumnIndexOrThrow("musics_music"))
            music.setTitleReading(cursor.getString(cursor.getColumnIndexOrThrow("musics_music_reading")))
            music.setSortKey(cursor.getString(cursor.getColumnIndexOrThrow("musics_sort_key")))
            music.tieUp = cursor.getString(cursor.getColumnIndexOrThrow("musics_tieup"))
            music.setCloudTrackId(cursor.getLong(cursor.getColumnIndexOrThrow("musics_cloud_track_id")))
            music.musicContentUri = cursor.getString(
                cursor.getColumnIndexOrThrow("musics_music_content_uri"))
            music.trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow("musics_track_number"))
            music.discNumber = cursor.getInt(cursor.getColumnIndexOrThrow("musics_disc_number"))
            val artist = Artist()
            artist.id = cursor.getLong(cursor.getColumnIndexOrThrow("artists__id"))
            artist.msArtistId = cursor.getLong(cursor.getColumnIndexOrThrow("artists_ms_artist_id"))
            artist.rcArtistId = cursor.getLong(cursor.getColumnIndexOrThrow("artists_rc_artist_id"))
            artist.name = cursor.getString(cursor.getColumnIndexOrThrow("artists_artist"))
            artist.reading = cursor.getString(cursor.getColumnIndexOrThrow("artists_artist_reading"))
            artist.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("artists_sort_key"))
            artist.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("artists_image_url"))
            music.artist = artist
            val album = Album()
            album.id = cursor.getLong(cursor.getColumnIndexOrThrow("albums__id"))
            album.msAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_ms_album_id"))
            album.title = cursor.getString(cursor.getColumnIndexOrThrow("albums_album"))
            album.titleReading = cursor.getString(cursor.getColumnIndexOrThrow("albums_album_reading"))
            album.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("albums_sort_key"))
            album.artistId = cursor.getLong(cursor.getColumnIndexOrThrow("albums_artist_id"))
            album.imageContentUri =
                cursor.getString(cursor.getColumnIndexOrThrow("albums_image_content_uri"))
            album.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("albums_image_url"))
            music.album = album
            // MyHits and CloudRight objects are built even when the outer join found no row.
            // Android cursors return 0 from getLong and getInt for NULL and null from getString,
            // so such a link ends up with zero ids and null strings rather than being null.
            val myHits = MyHits()
            myHits.myHitsId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_my_hits_id"))
            myHits.trackId = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_track_id"))
            // Only a stored 1 maps to true; a missing my_hits row reads as 0 and therefore as
            // false.
            myHits.setDisplayFlag(cursor.getInt(cursor.getColumnIndexOrThrow("my_hits_display_flag")) == 1)
            myHits.playOrder = cursor.getInt(cursor.getColumnIndexOrThrow("my_hits_play_order"))
            myHits.registeredDate = cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_registered_date"))
            myHits.myHitsCount =
                cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_my_hits_count"))
            val myHitsResource = CloudResource()
            myHitsResource.id =
                cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource__id"))
            myHitsResource.trackId =
                cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_track_id"))
            myHitsResource.onetimeUrl =
                cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url"))
            myHitsResource.fileHash =
                cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash"))
            myHitsResource.fileSize =
                cursor.getLong(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_file_size"))
            myHitsResource.contentUri =
                cursor.getString(cursor.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri"))
            myHits.cloudResource = myHitsResource
            music.setMyHits(myHits)
            val cloudRight = CloudRight()
            cloudRight.id = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights__id"))
            cloudRight.rightsNumber =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rights_number"))
            cloudRight.rightsStatus =
                cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_rights_status"))
            cloudRight.rightsOccursDate =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rights_occurs_date"))
            cloudRight.trackId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_track_id"))
            cloudRight.track = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_track"))
            cloudRight.trackReading =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_track_reading"))
            cloudRight.discNumber =
                cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_disc_number"))
            cloudRight.trackNumber =
                cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_track_number"))
            cloudRight.highDuration =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_high_duration"))
            cloudRight.lowDuration =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_low_duration"))
            cloudRight.type = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_type"))
            cloudRight.rcMusicId =
                cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_rc_music_id"))
            cloudRight.rcMusic = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rc_music"))
            cloudRight.rcMusicReading =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_rc_music_reading"))
            cloudRight.setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_artist_id")))
            cloudRight.artist = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_artist"))
            cloudRight.artistReading =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_artist_reading"))
            cloudRight.albumId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_album_id"))
            cloudRight.album = cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album"))
            cloudRight.albumReading =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album_reading"))
            cloudRight.albumImage =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_album_image"))
            cloudRight.downloadStatus =
                cursor.getInt(cursor.getColumnIndexOrThrow("cloud_rights_download_status"))
            cloudRight.musicId = cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_music_id"))
            val cloudRightResource = CloudResource()
            cloudRightResource.id =
                cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource__id"))
            cloudRightResource.trackId =
                cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_track_id"))
            cloudRightResource.onetimeUrl =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_onetime_url"))
            cloudRightResource.fileHash =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_hash"))
            cloudRightResource.fileSize =
                cursor.getLong(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_file_size"))
            cloudRightResource.contentUri =
                cursor.getString(cursor.getColumnIndexOrThrow("cloud_rights_cloud_resource_content_uri"))
            cloudRight.cloudResource = cloudRightResource
            music.cloudRight = cloudRight
            return music
        }

        /**
         * 端末にこの楽曲のファイルが存在するかを判定.
         *
         * @param db MusicDatabase
         * @param cloudTrackId クラウド上の楽曲ID
         * @return 端末に存在すればtrue
         */
        @JvmStatic
        fun hasLocalFile(db: MusicDatabase, cloudTrackId: Long): Boolean {
            // Fetches only rows for this track id that already have a content URI; the id is bound
            // as a string selection argument.
            val c = db.queryTable(
                tableName,
                null,
                "cloud_track_id=? AND music_content_uri IS NOT NULL",
                arrayOf(cloudTrackId.toString()),
                null,
                null
            )
            var isLocal = false
            // Only the first matching row is checked. If several rows share the track id and the
            // first one's file is gone, the result is false even when a later row's file exists.
            if (c.moveToFirst()) {
                val contentUri = c.getString(c.getColumnIndexOrThrow("music_content_uri"))
                // The stored URI is used directly as a filesystem path, so a value that is not a
                // plain path on disk never counts as local.
                isLocal = contentUri != null && File(contentUri).exists()
            }
            NetworkUtils.closeCursor(c, "q")
            return isLocal
        }

        /**
         * 楽曲をmusics._id,またはcloudTrackIdで検索.
         *
         * @param db MusicDatabase
         * @param id musics._id
         * @param cloudTrackId cloudTrackId
         * @return AdapterItemのArrayList
         */
        @JvmStatic
        fun findByIdOrTrackId(
            db: MusicDatabase, id: Long, cloudTrackId: Long): ArrayList<AdapterItem> {
            // The fragment starts with AND because queryWithFilter appends it after its closing
            // parenthesis. With id 12 and cloudTrackId 345 it reads " AND (musics._id = 12 OR
            // musics.cloud_track_id = 345)", so rows matching either value are returned, possibly
            // more than one.
            val where = (" AND (" + tableName + "." + BaseColumns._ID + " = "
                    + id + " OR " + tableName + "." + "cloud_track_id = "
                    + cloudTrackId + ")")
            queryMusics(db, where)
            return queryMusics(db, where)
        }

        /**
         * 楽曲をcloudTrackIdで検索.<br></br>
         * 1曲しかヒットしない前提
         *
         * @param db MusicDatabase
         * @param cloudTrackId クラウド上の楽曲ID
         * @return 1曲分のAdapterItem　ない場合はnull
         */
        fun findByCloudTrackId(db: MusicDatabase, cloudTrackId: Long): AdapterItem? {
            // Matches on cloud_track_id alone. If several rows match, the first one by musics sort
            // key is returned.
            val where = (" AND " + tableName + "." + "cloud_track_id"
                    + " = " + cloudTrackId)
            val rows = queryMusics(db, where)
            // An empty result gives null instead of throwing.
            return if (rows.isNotEmpty()) {
                rows[0] as AdapterItem
            } else null
        }

        /**
         * 汎用的な楽曲の取得メソッド.<br></br>
         *
         * @param where WHERE条件
         * @return 楽曲のリスト
         */
        fun queryMusics(db: MusicDatabase, where: String?): ArrayList<AdapterItem> {
            // Sorts on the alias musics_sort_key produced by buildProjection, not on the table
            // column itself, so this depends on that alias name staying the same.
            return queryMusicItems(
                db, where,
                " ORDER BY ${tableName}_sort_key"
            )
        }

        /**
         * 汎用的な楽曲リストの取得.
         *
         * @param db MusicDatabase
         * @param where where句
         * @param order order句 (先頭にORDER BYが必要)
         * @return 楽曲のArrayList
         */
        fun queryMusicItems(db: MusicDatabase, where: String?,
                            order: String?): ArrayList<AdapterItem> {
            // Each cursor row becomes one AdapterItem that holds its Music under the key "music".
            // An empty result yields an empty list, never null.
            val rows: ArrayList<AdapterItem> = ArrayList()
            val c = queryWithFilter(db, where, order)
            while (c.moveToNext()) {
                val music = cursorToMusic(c)
                val row = AdapterItem(287)
                row["music"] = music
                rows.add(row)
            }
            NetworkUtils.closeCursor(c, "q")
            return rows
        }

        /**
         * プロジェクションとJoinで楽曲のカーソルを取得.<br></br>
         *
         * @param db        データベースオブジェクト
         * @param where     WHERE句
         * @param orderBy   SORT式
         * @param selectionArgs where句の`?`に入る値
         * @return 楽曲のカーソルが返る
         */
        fun queryWithFilter(
            db: MusicDatabase, where: String?, orderBy: String?, vararg selectionArgs: String
        ): Cursor {
            // The base filter keeps a music only if it has a local content URI, a displayed
            // my_hits row for the current user from getUserId, or a cloud_rights row for that
            // user. The where fragment is appended after the closing parenthesis, so it must begin
            // with a connector such as " AND ".
            var sql = buildProjection() +
                    buildJoinClause(getUserId(db.context)) + " WHERE (" +
                    "$tableName.music_content_uri IS NOT NULL" +
                    " OR my_hits.user_id IS NOT NULL" +
                    " OR cloud_rights.user_id IS NOT NULL" + " ) "
            // With a null where, only the base visibility filter applies.
            if (where != null) {
                sql += where
            }
            // orderBy is concatenated as given, so it must include its own leading space and ORDER
            // BY.
            sql = if (orderBy != null) {
                sql + orderBy
            } else {
                sql
            }
            // selectionArgs fill the ? placeholders in where or orderBy. None of the callers in
            // this class passes any, so their values are inlined into the SQL text.
            return db.rawQuery(sql, *selectionArgs)
        }

        /**
         * Kept private. Code outside the companion reaches the name through the instance tableName
         * property.
         */
        private const val tableName = "musics"
        private const val updateDateColumn = "update_date"
    }
}
