/*
 * Reads and writes the my_hits table, where each row ties a user's hit entry to a track, a music
 * row and a cloud_resource row. The companion object holds the real queries, and the instance
 * methods forward to it, so both call styles return the same data. Each read joins my_hits to
 * cloud_resource, and the music reads also join musics, artists and albums. It then fills MyHits,
 * CloudResource, Music, Artist and Album objects from the aliased columns, wraps them in
 * AdapterItem and closes the cursor before returning. Every query and write is scoped to the user
 * id taken from the database context, and saveMyHits updates the user's existing row for a
 * my_hits_id or else inserts one.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import app.util.MediaCacheManager
import app.util.NetworkUtils
import app.util.TextHelper
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits

/**
 * myhitsテーブルのアクセサクラス
 */
public class MyHitsTable : Table() {
    /**
     * Gives the same result as findMyHitByTrackId below, since both forward to the companion query
     * and the single-row lookup lives in one place.
     */
    fun selectMyHits(db: BaseDatabase, trackId: Long): AdapterItem? = Companion.findMyHitByTrackId(db, trackId)

    /**
     * Deletes the track's cached audio: its cached file, if any, and the file columns of its
     * cloud_resource rows. The my_hits row stays, so a hidden song is still listed as removed.
     */
    fun deleteByTrackId(db: MusicDatabase, trackId: Long) {
        // Finds every cloud_resource row for the track through a bound parameter, so the id is
        // passed as an argument and not written into the SQL text.
        val cursor = db.queryTable("cloud_resource", null, "track_id = ?", arrayOf(trackId.toString()), null, null)
        for (row in BaseDatabase.toRowList(cursor)) {
            // A null row is skipped with continue instead of ending the loop, so the track's
            // remaining resources are still cleared.
            val resource = CloudResource(row ?: continue)
            // The cached file is deleted only when a content URI is recorded. Rows without one go
            // straight to having their file columns cleared.
            resource.contentUri?.let { MediaCacheManager.deleteFilePath(it) }
            // Runs for every non-null row, whether or not it had a file, so no cloud_resource row
            // of the track is left pointing at cached audio.
            CloudResourceTable.clearFileInfo(db, resource.id)
        }
    }

    // Callers reach these through an instance as well.
    fun findMyHitByTrackId(db: BaseDatabase, trackId: Long): AdapterItem? = Companion.findMyHitByTrackId(db, trackId)
    /**
     * Forwards to the companion. The caller's whereClause is appended to the SQL as is, so it
     * needs the leading " AND" form described there.
     */
    fun queryMyHitMusicsWhere(db: MusicDatabase, whereClause: String?): AdapterItem? = Companion.queryMyHitMusicsWhere(db, whereClause)
    /**
     * Forwards with no extra condition. sortType picks the ORDER BY and displayFilter picks the
     * display-flag filter.
     */
    fun listMyHitMusics(db: MusicDatabase, sortType: Int, displayFilter: Int): ArrayList<AdapterItem> = Companion.listMyHitMusics(db, sortType, displayFilter)
    /**
     * Forwards to the companion, which updates or inserts depending on whether the user already
     * has a row with this my_hits_id.
     */
    fun saveMyHits(db: BaseDatabase, myHits: MyHits) = Companion.saveMyHits(db, myHits)

    // column names
    val userId: String get() = "user_id"
    /**
     * Each getter returns a literal column name. createTable builds its DDL from these, but the
     * query methods and saveMyHits spell the same names out as string literals, so a rename must
     * be made in both places.
     */
    val myHitsId: String get() = "my_hits_id"
    val trackId: String get() = "track_id"
    val cloudMusicId: String get() = "cloud_music_id"
    val musicId: String get() = "music_id"
    val cloudResourceId: String get() = "cloud_resource_id"
    val playOrder: String get() = "play_order"
    val displayFlag: String get() = "display_flag"
    val registeredDate: String get() = "registered_date"
    val myHitsCount: String get() = "my_hits_count"

    /**
     * The _id column is an autoincrement key that saveMyHits uses to address an existing row. No
     * unique constraint covers user_id and my_hits_id, so one row per pair depends on saveMyHits
     * checking before it inserts. All other columns are INTEGER, including display_flag, which the
     * readers treat as true only when it equals 1.
     */
    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${myHitsId} INTEGER, " +
            "${trackId} INTEGER, " +
            "${musicId} INTEGER, " +
            "${cloudResourceId} INTEGER, " +
            "${playOrder} INTEGER, " +
            "${displayFlag} INTEGER, " +
            "${registeredDate} INTEGER, " +
            "${myHitsCount} INTEGER, " +
            "${cloudMusicId} INTEGER);"
    @JvmField
    public val table: String = "my_hits"

    /**
     * テーブル名を取得する。
     */
    override val tableName: String get() {
        // Returns the literal held in table, so any base-class use of tableName names the same
        // table the queries hard-code as my_hits.
        return table
    }

    public companion object {
        /**
         * 該当MyHitsを検索する。
         */
        
        public fun findMyHitByTrackId(db: BaseDatabase, trackId: Long): AdapterItem? {
            // The user id and track id are written straight into the SQL text. Each alias is the
            // table, an underscore and the column, which is why the reads below use names such as
            // my_hits_cloud_resource__id, with two underscores for _id. The INNER JOIN drops any
            // my_hits row whose cloud_resource_id has no matching cloud_resource row, so such a
            // hit is reported as not found.
            val sql = "SELECT " + TextHelper.aliasColumn(
                "my_hits",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "my_hits_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "cloud_music_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "track_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "music_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "play_order"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "display_flag"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "registered_date"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "my_hits_count"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "track_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "onetime_url"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "file_hash"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "file_size"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "content_uri"
            ) + " FROM my_hits" + " INNER JOIN cloud_resource AS my_hits_cloud_resource" + " ON my_hits_cloud_resource._id = my_hits.cloud_resource_id" + " WHERE my_hits.user_id=" + Table.Companion.getUserId(
                db.context
            ) + " AND my_hits.track_id=" + trackId + " ORDER BY " + "my_hits.play_order" + ";"
            // SQLクエリの実行
            val result: Cursor = db.query(sql)
            // Stays null unless the query yields a row, and callers get null when the user has no
            // hit for this track.
            var data: AdapterItem? = null
            // Only the first row is read. If one track appears in several of the user's hits,
            // ORDER BY play_order makes the hit with the lowest play_order win, and the others are
            // ignored.
            if (result.moveToNext()) {
                // MyHitsデータの生成
                val myHits = MyHits()
                myHits.myHitsId = result.getLong(result.getColumnIndexOrThrow("my_hits_my_hits_id"))
                myHits.cloudMusicId = result.getLong(result.getColumnIndexOrThrow("my_hits_cloud_music_id"))
                myHits.trackId = result.getLong(result.getColumnIndexOrThrow("my_hits_track_id"))
                myHits.musicId = result.getLong(result.getColumnIndexOrThrow("my_hits_music_id"))
                // Any stored value other than 1, such as 0, yields false. saveMyHits writes the
                // Boolean back as 1 or 0.
                myHits.setDisplayFlag(result.getInt(result.getColumnIndexOrThrow("my_hits_display_flag")) == 1)
                myHits.playOrder = result.getInt(result.getColumnIndexOrThrow("my_hits_play_order"))
                // Read as a Long, and the same column serves as the tie-breaker in most list
                // orders of listMyHitMusicsOrdered.
                myHits.registeredDate = result.getLong(result.getColumnIndexOrThrow("my_hits_registered_date"))
                myHits.myHitsCount = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_my_hits_count")
                    )
                // Filled from the joined cloud_resource columns, so its id equals
                // my_hits.cloud_resource_id for this row by the join condition.
                val cloudResource: CloudResource = CloudResource()
                cloudResource.id = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource__id")
                    )
                cloudResource.trackId = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_track_id")
                    )
                cloudResource.onetimeUrl = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url")
                    )
                cloudResource.fileHash = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash")
                    )
                cloudResource.fileSize = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_file_size")
                    )
                cloudResource.contentUri = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri")
                    )
                // Attaching the resource to the MyHits is the only way callers reach it, because
                // the AdapterItem holds just the MyHits.
                myHits.cloudResource = cloudResource
                // AdapterItemに格納
                data = AdapterItem(201)
                // Callers read this result under the my_hits key. The Music-based queries below
                // use the music key instead and attach the MyHits to the Music.
                data.put("my_hits", myHits)
            }
            // Cursorのクローズ
            NetworkUtils.closeCursor(result, "t")
            // The cursor is closed before returning, whether a row was found or not, so the caller
            // only gets plain objects and never a live cursor.
            return data
        }

        /**
         * 条件に一致するMyHitsとMusicデータを取得する
         *
         * @param db
         * データベース
         * @param whereClause
         * 追加する条件
         * @return AdapterItem 該当データがない場合はnull
         */
        
        public fun queryMyHitMusicsWhere(db: MusicDatabase, whereClause: String?): AdapterItem? {
            // SQL文の生成
            var query = "SELECT " + TextHelper.aliasColumn(
                "musics",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "ms_media_id"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "music"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "music_reading"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "sort_key"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "tieup"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "duration"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "cloud_track_id"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "music_content_uri"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "track_number"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "disc_number"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "ms_artist_id"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "rc_artist_id"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "artist"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "artist_reading"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "sort_key"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "image_url"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "ms_album_id"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "album"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "album_reading"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "sort_key"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "artist_id"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "image_content_uri"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "image_url"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "my_hits_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "cloud_music_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "track_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "music_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "play_order"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "display_flag"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "registered_date"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "my_hits_count"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "track_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "onetime_url"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "file_hash"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "file_size"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "content_uri"
            ) + " FROM musics" + " INNER JOIN my_hits" + " ON musics._id = my_hits.music_id" + " INNER JOIN artists" + " ON artists._id = musics.artist_id" + " INNER JOIN albums" + " ON albums._id = musics.album_id" + " INNER JOIN cloud_resource AS my_hits_cloud_resource" + " ON my_hits_cloud_resource._id = my_hits.cloud_resource_id" + " WHERE my_hits.user_id=" + Table.Companion.getUserId(
                db.context
            )
            // The condition is appended straight after the user-id test with no separator, so a
            // non-empty clause must start with its own connective. For example, " AND
            // my_hits.track_id=5" gives "... WHERE my_hits.user_id=3 AND my_hits.track_id=5". A
            // null or empty clause leaves the query unchanged.
            if (whereClause != null && whereClause.length != 0) {
                // The clause goes into the SQL as is, so it may refer to any table or alias joined
                // above, such as musics, artists, albums, my_hits or my_hits_cloud_resource.
                query += whereClause
            }
            // ソート
            query += " ORDER BY my_hits.play_order;"
            // クエリの実行
            val result: Cursor = db.query(query)
            // Stays null when the joins and the condition match nothing. A music missing its
            // artist, album or cloud resource row is dropped by the INNER JOINs and also gives
            // null.
            var data: AdapterItem? = null
            // Only the first row in play_order is turned into objects. A condition that matches
            // several hits returns the one with the lowest play_order.
            if (result.moveToNext()) {
                val artist: Artist
                val album: Album
                val myHits: MyHits

                // Musicデータの生成
                val music = Music()
                // Column names are the select aliases, so musics._id is read as musics__id.
                // getColumnIndexOrThrow fails at once if the SELECT list and these names drift
                // apart.
                music.id = result.getLong(result.getColumnIndexOrThrow("musics__id"))
                music.mSMediaId = result.getLong(result.getColumnIndexOrThrow("musics_ms_media_id"))
                music.title = result.getString(result.getColumnIndexOrThrow("musics_music"))
                music.setTitleReading(
                    result.getString(
                        result.getColumnIndexOrThrow(
                            "musics_music_reading"
                        )
                    )
                )
                music.setSortKey(result.getString(result.getColumnIndexOrThrow("musics_sort_key")))
                music.tieUp = result.getString(result.getColumnIndexOrThrow("musics_tieup"))
                music.setCloudTrackId(
                    result.getLong(
                        result.getColumnIndexOrThrow(
                            "musics_cloud_track_id"
                        )
                    )
                )
                music.trackNumber = result.getInt(
                        result.getColumnIndexOrThrow(
                            "musics_track_number"
                        )
                    )
                music.discNumber = result.getInt(
                        result.getColumnIndexOrThrow(
                            "musics_disc_number"
                        )
                    )
                // Artistデータの生成
                artist = Artist()
                // The Artist comes from the row joined through musics.artist_id. album.artistId
                // below is read separately from albums.artist_id and is not checked against it.
                artist.id = result.getLong(result.getColumnIndexOrThrow("artists__id"))
                artist.msArtistId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "artists_ms_artist_id"
                        )
                    )
                artist.rcArtistId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "artists_rc_artist_id"
                        )
                    )
                artist.name = result.getString(result.getColumnIndexOrThrow("artists_artist"))
                artist.reading = result.getString(
                        result.getColumnIndexOrThrow(
                            "artists_artist_reading"
                        )
                    )
                artist.sortKey = result.getString(result.getColumnIndexOrThrow("artists_sort_key"))
                artist.imageUrl = result.getString(result.getColumnIndexOrThrow("artists_image_url"))
                // Artistデータのセット
                music.artist = artist
                // Albumデータの生成
                album = Album()
                // The Album comes from the row joined through musics.album_id, so each music
                // yields exactly one album or the row is dropped.
                album.id = result.getLong(result.getColumnIndexOrThrow("albums__id"))
                album.msAlbumId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "albums_ms_album_id"
                        )
                    )
                album.title = result.getString(result.getColumnIndexOrThrow("albums_album"))
                album.titleReading = result.getString(
                        result.getColumnIndexOrThrow(
                            "albums_album_reading"
                        )
                    )
                album.sortKey = result.getString(result.getColumnIndexOrThrow("albums_sort_key"))
                album.artistId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "albums_artist_id"
                        )
                    )
                album.imageContentUri = result.getString(result.getColumnIndexOrThrow("albums_image_content_uri"))
                album.imageUrl = result.getString(result.getColumnIndexOrThrow("albums_image_url"))
                // Albumデータのセット
                music.album = album
                // MyHitsデータの生成
                myHits = MyHits()
                // Filled from the same aliased columns as in findMyHitByTrackId, and display_flag
                // is again true only when it equals 1.
                myHits.myHitsId = result.getLong(result.getColumnIndexOrThrow("my_hits_my_hits_id"))
                myHits.cloudMusicId = result.getLong(result.getColumnIndexOrThrow("my_hits_cloud_music_id"))
                myHits.trackId = result.getLong(result.getColumnIndexOrThrow("my_hits_track_id"))
                myHits.musicId = result.getLong(result.getColumnIndexOrThrow("my_hits_music_id"))
                myHits.setDisplayFlag(result.getInt(result.getColumnIndexOrThrow("my_hits_display_flag")) == 1)
                myHits.playOrder = result.getInt(result.getColumnIndexOrThrow("my_hits_play_order"))
                myHits.registeredDate = result.getLong(result.getColumnIndexOrThrow("my_hits_registered_date"))
                myHits.myHitsCount = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_my_hits_count")
                    )
                // Built from the cloud_resource row joined through my_hits.cloud_resource_id and
                // reachable only through the MyHits it is attached to.
                val cloudResource: CloudResource = CloudResource()
                cloudResource.id = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource__id")
                    )
                cloudResource.trackId = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_track_id")
                    )
                cloudResource.onetimeUrl = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url")
                    )
                cloudResource.fileHash = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash")
                    )
                cloudResource.fileSize = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_file_size")
                    )
                cloudResource.contentUri = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri")
                    )
                // CloudResourceデータのセット
                myHits.cloudResource = cloudResource
                // MyHitsデータのセット
                music.setMyHits(myHits)
                // AdapterItemに格納
                data = AdapterItem(201)
                // Only the Music is stored. Callers reach the hit through the Music's MyHits, and
                // the MyHits in turn holds the CloudResource.
                data.put("music", music)
            }
            // Cursorのクローズ
            NetworkUtils.closeCursor(result, "t")
            // Returns either null or a single item, and the cursor has been closed in both cases.
            return data
        }

        /**
         * 条件を指定しない場合（指定なし）のMyHitsデータを取得する
         * @param db データベース
         * @param sortType Int
         * @param displayFilter Int
         * @return ArrayList<AdapterItem>
         */
        
        fun listMyHitMusics(
            db: MusicDatabase, sortType: Int, displayFilter: Int
        ): ArrayList<AdapterItem> {
            // Passing null skips the extra-condition step, so the list is limited only by the user
            // id and displayFilter.
            return listMyHitMusicsOrdered(db, sortType, displayFilter, null)
        }

        /**
         * MyHitsとMusicデータを取得する
         * @param db データベース
         * @param sortType Int
         * @param displayFilter Int
         * @param whereClause String
         * @return ArrayList<AdapterItem>
         */
        @JvmStatic
        fun listMyHitMusicsOrdered(
            db: MusicDatabase, sortType: Int,
            displayFilter: Int, whereClause: String?
        ): ArrayList<AdapterItem> {
            // Starts empty, and it is returned empty, not null, when no rows match.
            val list: ArrayList<AdapterItem> =
                ArrayList<AdapterItem>()
            // SQL文の生成
            var query = "SELECT " + TextHelper.aliasColumn(
                "musics",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "ms_media_id"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "music"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "music_reading"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "sort_key"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "tieup"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "duration"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "cloud_track_id"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "music_content_uri"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "track_number"
            ) + "," + TextHelper.aliasColumn(
                "musics",
                "disc_number"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "ms_artist_id"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "rc_artist_id"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "artist"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "artist_reading"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "sort_key"
            ) + "," + TextHelper.aliasColumn(
                "artists",
                "image_url"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "ms_album_id"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "album"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "album_reading"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "sort_key"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "artist_id"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "image_content_uri"
            ) + "," + TextHelper.aliasColumn(
                "albums",
                "image_url"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "my_hits_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "cloud_music_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "track_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "music_id"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "play_order"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "display_flag"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "registered_date"
            ) + "," + TextHelper.aliasColumn(
                "my_hits",
                "my_hits_count"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "track_id"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "onetime_url"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "file_hash"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "file_size"
            ) + "," + TextHelper.cloudResourceAliasColumn(
                "my_hits",
                "content_uri"
            ) + " FROM musics" + " INNER JOIN my_hits" + " ON musics._id = my_hits.music_id" + " INNER JOIN artists" + " ON artists._id = musics.artist_id" + " INNER JOIN albums" + " ON albums._id = musics.album_id" + " INNER JOIN cloud_resource AS my_hits_cloud_resource" + " ON my_hits_cloud_resource._id = my_hits.cloud_resource_id"
            // 再生回数順の場合にテーブルを結合
            if (sortType == 241 || sortType == 242) {
                // play_history is joined only for the two play-count orders, because no other
                // order reads it. The LEFT OUTER JOIN keeps hits that have never been played.
                // Their play_count is NULL, which SQLite sorts before any number in ascending
                // order and after all numbers in descending order.
                query += " LEFT OUTER JOIN play_history" + " ON play_history.music_id = musics._id"
            }
            // 取得条件
            query += " WHERE my_hits.user_id=" + Table.Companion.getUserId(db.context)
            // 表示フラグで絞り込み
            when (displayFilter) {
                // A filter of 1 keeps only hits whose flag is 1, and 2 keeps only hits whose flag
                // is 0. Any other value adds no filter and lists both. The test uses the select
                // alias my_hits_display_flag, not the qualified my_hits.display_flag.
                1 -> query += " AND my_hits_display_flag = 1"
                2 -> query += " AND my_hits_display_flag = 0"
            }
            // 条件を追加
            if (!TextUtils.isEmpty(whereClause)) {
                // TextUtils.isEmpty treats null and "" alike. The clause lands after the user-id
                // and display-flag tests, so it needs a leading " AND", just as in
                // queryMyHitMusicsWhere.
                query += whereClause
            }
            // ソート（並び順の種別ごとにソート条件を設定）
            query += " ORDER BY "
            // Most orders end with registered_date and my_hits_id as tie-breakers. In the paired
            // codes these run opposite to the main key, so the second code of a pair lists rows in
            // the exact reverse of the first. Example: two hits by one artist registered at 100
            // and 200 come out 200 then 100 under 201, and 100 then 200 under 202.
            when (sortType) {
                201 -> query += "artists.artist_reading ASC" + ", my_hits.registered_date DESC" + ", my_hits.my_hits_id DESC"
                202 -> query += "artists.artist_reading DESC" + ", my_hits.registered_date ASC" + ", my_hits.my_hits_id ASC"
                // 211 and 212 sort by the music's reading with the same reversed pairing as 201
                // and 202.
                211 -> query += "musics.music_reading ASC" + ", my_hits.registered_date DESC" + ", my_hits.my_hits_id DESC"
                212 -> query += "musics.music_reading DESC" + ", my_hits.registered_date ASC" + ", my_hits.my_hits_id ASC"
                // 221 follows the stored play_order, with the newest registration first among
                // equal play_order values.
                221 -> query += "my_hits.play_order ASC" + ", my_hits.registered_date DESC" + ", my_hits.my_hits_id DESC"
                // 231 and 232 order purely by registration, and my_hits_id breaks ties in the same
                // direction as the date.
                231 -> query += "my_hits.registered_date ASC" + ", my_hits.my_hits_id ASC"
                232 -> query += "my_hits.registered_date DESC" + ", my_hits.my_hits_id DESC"
                // Sorts on play_history.play_count, which exists in the query only because of the
                // join added above for 241 and 242.
                241 -> query += "play_history.play_count ASC" + ", my_hits.registered_date DESC" + ", my_hits.my_hits_id DESC"
                242 -> query += "play_history.play_count DESC" + ", my_hits.registered_date ASC" + ", my_hits.my_hits_id ASC"
            }
            // クエリの実行
            val result: Cursor = db.query(query)
            // Each row becomes a fresh Music with its own Artist, Album, MyHits and CloudResource,
            // so list items never share objects, even when two hits have the same artist or album.
            while (result.moveToNext()) {
                val artist: Artist
                val album: Album
                val myHits: MyHits
                val cloudResource: CloudResource

                // Musicデータの生成
                val music = Music()
                // Uses the same alias-based reads as queryMyHitMusicsWhere. A change to the SELECT
                // list must be mirrored here and in the other two readers.
                music.id = result.getLong(result.getColumnIndexOrThrow("musics__id"))
                music.mSMediaId = result.getLong(result.getColumnIndexOrThrow("musics_ms_media_id"))
                music.title = result.getString(result.getColumnIndexOrThrow("musics_music"))
                music.setTitleReading(
                    result.getString(
                        result.getColumnIndexOrThrow(
                            "musics_music_reading"
                        )
                    )
                )
                music.setSortKey(result.getString(result.getColumnIndexOrThrow("musics_sort_key")))
                music.tieUp = result.getString(result.getColumnIndexOrThrow("musics_tieup"))
                music.setCloudTrackId(
                    result.getLong(
                        result.getColumnIndexOrThrow(
                            "musics_cloud_track_id"
                        )
                    )
                )
                music.trackNumber = result.getInt(
                        result.getColumnIndexOrThrow(
                            "musics_track_number"
                        )
                    )
                music.discNumber = result.getInt(
                        result.getColumnIndexOrThrow(
                            "musics_disc_number"
                        )
                    )
                // Artistデータの生成
                artist = Artist()
                artist.id = result.getLong(result.getColumnIndexOrThrow("artists__id"))
                artist.msArtistId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "artists_ms_artist_id"
                        )
                    )
                artist.rcArtistId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "artists_rc_artist_id"
                        )
                    )
                artist.name = result.getString(result.getColumnIndexOrThrow("artists_artist"))
                artist.reading = result.getString(
                        result.getColumnIndexOrThrow(
                            "artists_artist_reading"
                        )
                    )
                artist.sortKey = result.getString(result.getColumnIndexOrThrow("artists_sort_key"))
                artist.imageUrl = result.getString(result.getColumnIndexOrThrow("artists_image_url"))
                // Artistデータのセット
                music.artist = artist
                // Albumデータの生成
                album = Album()
                album.id = result.getLong(result.getColumnIndexOrThrow("albums__id"))
                album.msAlbumId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "albums_ms_album_id"
                        )
                    )
                album.title = result.getString(result.getColumnIndexOrThrow("albums_album"))
                album.titleReading = result.getString(
                        result.getColumnIndexOrThrow(
                            "albums_album_reading"
                        )
                    )
                album.sortKey = result.getString(result.getColumnIndexOrThrow("albums_sort_key"))
                album.artistId = result.getLong(
                        result.getColumnIndexOrThrow(
                            "albums_artist_id"
                        )
                    )
                album.imageContentUri = result.getString(
                        result.getColumnIndexOrThrow(
                            "albums_image_content_uri"
                        )
                    )
                album.imageUrl = result.getString(result.getColumnIndexOrThrow("albums_image_url"))
                // Albumデータのセット
                music.album = album
                // MyHitsデータの生成
                myHits = MyHits()
                // Same MyHits mapping as the single-row readers, with the flag true only for a
                // stored 1.
                myHits.myHitsId = result.getLong(result.getColumnIndexOrThrow("my_hits_my_hits_id"))
                myHits.cloudMusicId = result.getLong(result.getColumnIndexOrThrow("my_hits_cloud_music_id"))
                myHits.trackId = result.getLong(result.getColumnIndexOrThrow("my_hits_track_id"))
                myHits.musicId = result.getLong(result.getColumnIndexOrThrow("my_hits_music_id"))
                myHits.setDisplayFlag(result.getInt(result.getColumnIndexOrThrow("my_hits_display_flag")) == 1)
                myHits.playOrder = result.getInt(result.getColumnIndexOrThrow("my_hits_play_order"))
                myHits.registeredDate = result.getLong(result.getColumnIndexOrThrow("my_hits_registered_date"))
                myHits.myHitsCount = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_my_hits_count")
                    )
                cloudResource = CloudResource()
                cloudResource.id = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource__id")
                    )
                cloudResource.trackId = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_track_id")
                    )
                cloudResource.onetimeUrl = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_onetime_url")
                    )
                cloudResource.fileHash = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_file_hash")
                    )
                cloudResource.fileSize = result.getLong(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_file_size")
                    )
                cloudResource.contentUri = result.getString(
                        result.getColumnIndexOrThrow("my_hits_cloud_resource_content_uri")
                    )
                // CloudResourceデータのセット
                myHits.cloudResource = cloudResource
                // MyHitsデータのセット
                music.setMyHits(myHits)
                // リストに追加
                val item = AdapterItem(201)
                item.put("music", music)
                // An item is marked draggable only when the list holds flag-1 hits (displayFilter
                // 1), whatever the sortType is.
                item.put("draggable", displayFilter == 1)
                // Items are added in cursor order, so the list order is exactly the ORDER BY
                // chosen above.
                list.add(item)
            }
            // Cursorのクローズ
            NetworkUtils.closeCursor(result, "t")
            // The cursor is closed before the list is returned, so every item is a plain object
            // even when the list is empty.
            return list
        }

        /**
         * MyHitsを保存する
         *
         * @param db
         * データベース
         * @param myHits
         * 保存するMyHits
         */
        
        public fun saveMyHits(db: BaseDatabase, myHits: MyHits) {
            // The same user id is stored in the row and used to look it up, so a hit is matched
            // only within the current user.
            val userId: Int = Table.Companion.getUserId(db.context)
            // MyHitsデータの設定
            val values: ContentValues = ContentValues()
            // All ten columns are set, so an update overwrites every stored field with the values
            // in myHits, including registered_date and play_order.
            values.put("user_id", userId)
            values.put("my_hits_id", myHits.myHitsId)
            values.put("cloud_music_id", myHits.cloudMusicId)
            values.put("track_id", myHits.trackId)
            values.put("music_id", myHits.musicId)
            val cloudResource: CloudResource? = myHits.cloudResource
            // A MyHits with no CloudResource stores a null cloud_resource_id. The INNER JOINs in
            // every reader then leave that hit out.
            values.put("cloud_resource_id", cloudResource?.id)
            values.put("play_order", myHits.playOrder)
            // The Boolean is written as 1 or 0, which matches the readers' test for 1.
            values.put("display_flag", myHits.isDisplay)
            values.put("registered_date", myHits.registeredDate)
            values.put("my_hits_count", myHits.myHitsCount)
            // SQLクエリの実行
            val result: Cursor = db.queryTable(
                "my_hits",
                null,
                "user_id=? AND my_hits_id=?",
                arrayOf<String>(
                    userId.toString(),
                    myHits.myHitsId.toString()
                ),
                null,
                null
            )
            // Both ids are bound as strings. When a row exists, the first match's _id is updated;
            // otherwise a new row is inserted, so saving the same my_hits_id again updates it
            // instead of duplicating it.
            if (result.moveToFirst()) {
                // DBから値が取れた場合はUpdate
                val rowId: Long = result.getLong(result.getColumnIndexOrThrow("_id"))
                // Updating by _id, not by user_id and my_hits_id, touches exactly the row found by
                // the lookup above.
                db.updateRows("my_hits", values, "_id=?", rowId.toString())
            } else {
                // DBから値が取れない場合はInsert
                db.insertRow("my_hits", values)
            }
            // Cursorのクローズ
            NetworkUtils.closeCursor(result, "t")
        }
    }
}
