/*
 * Keeps the musics table in step with the device's MediaStore audio. importPlaylists reads
 * MediaStore music rows in pages of 200 and builds one set of column values per playable file. It
 * skips files under /Music/dmarket whose embedded item number already matches a downloaded cloud
 * right or a linked track. It then writes everything in one transaction, stamping each row's
 * update_date with startTime. removeStalePlaylists deletes MediaStore-backed rows with a different
 * stamp whose file is unusable or no longer listed, along with their playlist items and orphaned
 * albums and artists. cloudTrackIds is filled during import and read back by linkCloudRights
 * inside the same transaction.
 */
package app.library.scan

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Pair
import app.database.AlbumTable
import app.database.ArtistTable
import app.database.BaseDatabase
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.database.MusicTable
import app.util.DeviceInfo
import app.util.NetworkUtils as FileUtils
import app.util.TextHelper
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music
import jp.alvono.android.lib.recometalibrary.AlvoNoMediaMetadataRetrieverWrapper
import java.io.File

/**
 * ローカル音源スキャナー
 *
 * MediaStore.Audio.Media からローカル音楽ファイルを取得し、
 * musics テーブルへの INSERT/UPDATE/DELETE を行う。
 * [MediaSyncer] の構造に準拠。
 */
class MusicScanner(context: Context, musicDatabase: MusicDatabase) : MediaSyncer(context, musicDatabase) {
    /**
     * Holds every item number that importPlaylists stored as cloud_track_id, meaning non-empty and
     * parseable as a Long; linkCloudRights iterates over it.
     */
    @JvmField
    val cloudTrackIds: HashSet<String?> = HashSet<String?>()

    override fun removeStalePlaylists(): MediaSyncer.SyncResult {
        val result = MediaSyncer.SyncResult()
        // Only rows that came from MediaStore (ms_media_id set) and were not stamped with this
        // run's startTime are candidates; rows without ms_media_id are never touched here.
        var where = "update_date != ? AND ms_media_id IS NOT NULL"
        val whereArgs: Array<String?> = arrayOf(this.startTime.toString())

        var cursor: Cursor? = queryRows("musics", null, where, whereArgs, BaseColumns._ID)
        for (row in BaseDatabase.toRowList(cursor)) {
            if (row == null) continue

            val msMediaId = row["ms_media_id"] as String?
            val musicId = row[BaseColumns._ID] as String?
            val artistId = row["artist_id"] as String?
            val albumId = row["album_id"] as String?
            val cloudTrackId = row["cloud_track_id"] as String?
            val path = row["music_content_uri"] as String?
            if (!isUnsupportedFile(path)) {
                // A supported, existing file is kept only if MediaStore still has a music row with
                // the same id; unsupported or missing files skip this check and go straight to
                // deletion.
                val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                val selection = BaseColumns._ID + " = ? AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "= 1"
                val args = arrayOf<String?>(msMediaId)
                val hasRows = MediaSyncer.hasRows(this.context, contentUri, selection, *args)
                //もし、DBにあるがローカルにない場合、musicsテーブルから削除し、cloud_rightsテーブルを更新
                if (hasRows) continue  //ローカルファイル有り
            }

            // The count includes every row that reaches deletion, even if the delete then affects
            // nothing.
            result.count++

            where = BaseColumns._ID + " = ?"
            // Artist, album, playlist and cloud-right cleanup runs only when the delete result is
            // positive.
            val music_id = deleteRows("musics", where, musicId)

            if (music_id > 0) {
                //リッチインデックス
                ArtistSync(context, database).removeArtist(artistId, false)
                AlbumSync(context, database).removeAlbum(albumId, false)
                deleteRows("playlist_items", "music_id = ?", musicId)
                if (cloudTrackId != null) {
                    val db = MusicDatabase.getInstance(context)
                    // The stored cloud_track_id was written by importPlaylists only after passing
                    // toLongOrNull, so the conversion here receives a numeric string.
                    CloudRightsTable().updateDownloadStatusByTrackId(0, cloudTrackId.toLong(), db)
                }
            }

            // The check comes after the current row is fully handled, so stopping never leaves a
            // track deleted without its cleanup.
            if (this.stopped) break
        }

        // Orphan cleanup runs even after a stop, covering albums and artists freed by the rows
        // deleted so far.
        val db = MusicDatabase.getInstance(context)
        AlbumTable().deleteOrphanAlbums(db)
        ArtistTable().removeOrphans(db)
        return result
    }

    override fun importPlaylists(): MediaSyncer.SyncResult {
        val result = MediaSyncer.SyncResult()
        val projection: Array<String?> = arrayOf<String?>(
            BaseColumns._ID,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST_ID,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.TRACK,
            MediaStore.Audio.AudioColumns.DATA)

        // Rows are only collected while paging, and all database writes wait for the single
        // transaction below.
        val media = ArrayList<Pair<Long?, ContentValues?>?>()
        // Collects the cloud-right items found for dmarket files, later passed to
        // updateAlbumImages.
        val albums = ArrayList<AdapterItem>()
        var cursor: Cursor? = null
        try {
            var offset = 0
            do {

                // Before Android 11, paging is done by appending "limit 200 offset N" to the sort
                // order; from Android 11 on, the same ordering, offset, limit and IS_MUSIC filter
                // go through query-argument keys.
                cursor = if ((!DeviceInfo.isAndroid11OrLater())) {
                    val sortOrder = MediaStore.Audio.Media._ID + " limit 200 offset " + offset
                    this.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Audio.AudioColumns.IS_MUSIC + "= 1",
                        null,
                        sortOrder)
                } else {
                    val args = Bundle()
                    args.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Audio.Media._ID))
                    args.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                    args.putInt(ContentResolver.QUERY_ARG_LIMIT, 200)
                    args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                        MediaStore.Audio.AudioColumns.IS_MUSIC + "= 1")
                    this.resolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, args, null)
                }

                // A null cursor ends the import before any write, returning a count of 0; the
                // outer finally still runs.
                if (cursor == null) return result
                val rowCount = cursor.count
                // An empty page means every row has been read, so paging stops.
                if (rowCount == 0) break

                for (row in BaseDatabase.toRowList(cursor)) {
                    if (row == null) continue
                    val values = ContentValues()
                    val msMediaId: Long = row.getLong(BaseColumns._ID)
                    val title = row.get(MediaStore.Audio.AudioColumns.TITLE) as String?
                    val msArtistId: Long = row.getLong(MediaStore.Audio.AudioColumns.ARTIST_ID)
                    val artistName = row.get(MediaStore.Audio.AudioColumns.ARTIST) as String?
                    val msAlbumId: Long = row.getLong(MediaStore.Audio.AudioColumns.ALBUM_ID)
                    val albumName = row.get(MediaStore.Audio.AudioColumns.ALBUM) as String?
                    val trackStr = row.get(MediaStore.Audio.AudioColumns.TRACK) as String?

                    //TRACKは一部↓のようになっている
                    //4005/1000  ==>    4(rem=5)
                    //16/1000    ==>    0(rem=16)
                    //3016/1000  ==>    3(rem=16)
                    var discNumber = 0
                    var trackNumber = 0

                    // Without a slash the value is split as disc*1000+track, for example "4005"
                    // gives disc 4 and track 5, and "16" gives disc 0 and track 16. With a slash
                    // only the leading part is used, so "3/12" gives track 3 and disc 0. A
                    // non-numeric value leaves both at 0.
                    if (trackStr != null) {
                        try {
                            if (trackStr.contains("/")) {
                                trackNumber = trackStr.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[0].toInt()
                            } else {
                                trackNumber = trackStr.toInt() % 1000
                                discNumber = trackStr.toInt() / 1000
                            }
                        } catch (e: Exception) {
                            // 数値でない場合は0のまま
                        }
                    }
                    val duration = row.getInt(MediaStore.Audio.AudioColumns.DURATION)
                    val mediaFilePath = row.get(MediaStore.Audio.AudioColumns.DATA) as String?

                    if (isUnsupportedFile(mediaFilePath)) continue

                    var msCpItemNumber: String? = null
                    val cpItemNumberBegin =
                        mediaFilePath?.indexOf("/Music/dmarket") ?: -1
                    // Only paths containing "/Music/dmarket" have their embedded item number read;
                    // all other files are registered without cloud_track_id.
                    if (cpItemNumberBegin >= 0) {
                        var mmr: AlvoNoMediaMetadataRetrieverWrapper? = null
                        var isContainsCloudDatabase = false
                        try {
                            mmr = AlvoNoMediaMetadataRetrieverWrapper(this.context.applicationContext)
                            try {
                                mmr.setDataSource(mediaFilePath)
                                msCpItemNumber = mmr.cpItemNumber
                                msCpItemNumber = msCpItemNumber?.trim { it <= ' ' }
                            } catch (e: Exception) {
                                // 取得できない場合はクラウド楽曲として扱わない
                            }
                            if (!msCpItemNumber.isNullOrEmpty()) {
                                val db = MusicDatabase.getInstance(context)
                                val itemById = CloudRightsTable().findRightByTrackId(db, msCpItemNumber.toLong())
                                itemById?.let { albums.add(it) }
                                // A file whose item number is already a downloaded cloud right, or
                                // already present as a track's cloud_track_id, is skipped so the
                                // same song is not registered twice.
                                if (CloudRightsTable.hasDownloadedTrack(db,
                                        msCpItemNumber.toLong())
                                ) isContainsCloudDatabase = true
                                else if (MusicTable().existsByCloudTrackId(db, msCpItemNumber.toLong()))
                                    isContainsCloudDatabase = true
                            }
                        } catch (e: Exception) {
                            // 失敗した場合はそのまま登録する
                        } finally {
                            // The retriever is released in every path, including after a failed
                            // setDataSource.
                            mmr?.release()
                        }
                        if (isContainsCloudDatabase) continue
                    }

                    // When no album matches, findAlbum returns -1, and that value is stored as
                    // album_id.
                    val album = findAlbum(msAlbumId, albumName, msArtistId)
                    val albumSqliteId = album.first
                    val imageUrl = album.second
                    val title_key = title?.let { TextHelper.normalizeSearchText(it) }
                    val music_sort_key = title?.let { TextHelper.sortKey(it) }
                    values.put("ms_media_id", msMediaId)
                    values.put("music", title)
                    values.put("music_reading", title_key)
                    values.put("sort_key", music_sort_key)
                    values.put("artist_id", findArtistId(msArtistId, artistName))
                    values.put("album_id", albumSqliteId)
                    values.put("duration", duration)
                    values.put("music_content_uri", mediaFilePath)
                    //discが0のものは9999にしておく
                    values.put("disc_number",
                        if (discNumber == 0) 9999 else discNumber)
                    values.put("track_number", trackNumber)
                    // Stamping startTime is what later keeps this row out of removeStalePlaylists
                    // for the same run.
                    values.put("update_date", this.startTime)
                    if (!TextUtils.isEmpty(msCpItemNumber) && msCpItemNumber?.toLongOrNull() != null) {
                        values.put("cloud_track_id", msCpItemNumber)
                        this.cloudTrackIds.add(msCpItemNumber)
                    }

                    media.add(Pair<Long?, ContentValues?>(msMediaId, values))
                    if (this.stopped) break
                }
                if (this.stopped) break
                offset += 200
            } while (true)

            // The upserts, cloud-right linking, album image updates and MusicLinker share one
            // transaction. On any exception the count is reset to 0 because
            // setTransactionSuccessful is never reached.
            try {
                this.database.beginTransaction()
                for (pair in media) {
                    if (this.stopped) break

                    upsertTrack(pair!!.first!!, pair.second)
                    result.count++
                }
                // cloud_rightsも同期処理
                linkCloudRights()
                // アルバムジャケット更新
                updateAlbumImages(albums)
                MusicLinker(this.database).linkAll()
                this.database.setTransactionSuccessful()
            } catch (e: Exception) {
                // 例外時はロールバックされるため書き込み件数は0
                result.count = 0
            } finally {
                endTransaction()
            }
        } catch (e: Exception) {
            // 例外時はそこまでの結果を返す
        } finally {
            // Closes the last cursor assigned in the paging loop, including when an exception
            // escaped.
            FileUtils.closeQuietly(cursor, "c")
        }

        return result
    }

    /**
     * For each cloud right, finds its track by music and track id. It then clears
     * image_content_uri on that track's album and sets image_url to the right's album image. Items
     * without a cloud_right, a matching track or a music object are skipped.
     */
    fun updateAlbumImages(albums: ArrayList<AdapterItem>) {
        val db = MusicDatabase.getInstance(this.context)
        for (item in albums) {
            val right = item.get("cloud_right") as CloudRight? ?: continue
            val musicId = right.musicId
            val trackId = right.trackId
            val list: MutableList<AdapterItem> =
                MusicTable().findByMusicIdAndTrackId(db, musicId, trackId)
            if (list.isEmpty()) continue

            val music = list[0].get("music") as Music? ?: continue
            /**
             * albumのimage_url 更新
             */
            val cv = ContentValues()
            cv.putNull("image_content_uri")
            cv.put("image_url", right.albumImage)
            val album: Album? = music.album
            // If the music has no album, the id string becomes "null", which matches no numeric
            // _ID, so nothing is updated.
            db.updateRows("albums", cv,
                BaseColumns._ID + "= ?",
                album?.id.toString() + "")
        }
    }

    /**
     * Matches an album by MediaStore album id, or by name plus artist id. Ordering by ms_album_id
     * descending decides which row wins when several match. The result is (-1, null) when none
     * match, otherwise the row id and its image_content_uri.
     */
    fun findAlbum(msAlbumId: Long, albumName: String?, msArtistId: Long): Pair<Long?, String?> {
        var sqliteAlbumId: Long = -1
        val db = MusicDatabase.getInstance(this.context)
        AlbumTable()
        val tableName = "albums"
        val projection: Array<String> = arrayOf(BaseColumns._ID,
            "image_content_uri")
        val where =
            "ms_album_id = ? OR ( album = ? AND artist_id = ? )"
        val whereArgs: Array<String?> =
            arrayOf(msAlbumId.toString(), albumName, msArtistId.toString())
        val cursor = db.queryTable(
            tableName,
            projection,
            where,
            @Suppress("UNCHECKED_CAST") (whereArgs as Array<String>),
            null,
            "ms_album_id desc")
        var imageUrl: String? = null
        if (cursor.moveToFirst()) {
            sqliteAlbumId = cursor.getLong(0)
            imageUrl = cursor.getString(1)
        }
        FileUtils.closeQuietly(cursor, "a")

        return Pair.create(sqliteAlbumId, imageUrl)
    }

    /**
     * Matches an artist by MediaStore artist id or by name. Ordering by ms_artist_id descending
     * picks among several matches, and -1 is returned when nothing matches.
     */
    fun findArtistId(msArtistId: Long, artistName: String?): Long {
        var sqliteArtistId: Long = -1
        val db = MusicDatabase.getInstance(this.context)
        ArtistTable()
        val tableName = "artists"
        val projection: Array<String> = arrayOf(BaseColumns._ID)
        val where = "ms_artist_id = ? OR artist = ?"
        val whereArgs: Array<String?> = arrayOf(msArtistId.toString(), artistName)
        val cursor = db.queryTable(
            tableName,
            projection,
            where,
            @Suppress("UNCHECKED_CAST") (whereArgs as Array<String>),
            null,
            "ms_artist_id desc")
        if (cursor.moveToFirst()) {
            sqliteArtistId = cursor.getLong(0)
        }
        FileUtils.closeQuietly(cursor, "b")

        return sqliteArtistId
    }

    fun findTrackId(msMediaId: Long): Long {
        return findIdBy(msMediaId, "musics", "ms_media_id")
    }

    /**
     * Null values do nothing. Otherwise an existing row with this ms_media_id, found through
     * findTrackId, is updated in place, and a new row is inserted only when that lookup is
     * negative.
     */
    fun upsertTrack(id: Long, values: ContentValues?) {
        values ?: return
        val sqliteId = this.findTrackId(id)
        if (sqliteId >= 0) {
            database.updateRows("musics", values,
                "ms_media_id= ?",
                id.toString())
        } else {
            database.insertRow("musics", values)
        }
    }

    /**
     * For each collected item number that resolves to a stored track, copies that track's music id
     * into the matching cloud_rights row and sets download_status to 3. Null ids and numbers with
     * no track are skipped.
     */
    fun linkCloudRights() {
        val db = MusicDatabase.getInstance(this.context)
        for (cloudTrackId in this.cloudTrackIds) {
            if (cloudTrackId == null) continue
            val track = MusicTable().findByCloudTrackId(db, cloudTrackId.toLong()) ?: continue
            val music = track["music"] as Music? ?: continue

            val values = ContentValues()
            values.put("music_id", music.id)
            values.put("download_status", 3)
            db.updateRows("cloud_rights", values, "track_id = ?", cloudTrackId.toLong().toString())
        }
    }

    companion object {
        /* 除外する拡張子 */
        @JvmField
        val EXCLUDED_EXTENSIONS =
            arrayOf<String>(".wma", ".isma", ".ismv", ".dm", ".dcf", ".fl")

        /* 互換性のないファイルの除外 */
        @JvmStatic
        fun isUnsupportedFile(path: String?): Boolean {
            // Returns true for a null path, a path ending in one of the excluded extensions, or a
            // file that does not exist. The match is case-sensitive, so "a.WMA" passes the
            // extension test, and "a.flac" does not end with ".fl".
            var isUnsupportedFile = false
            for (excludedExtension in EXCLUDED_EXTENSIONS) {
                if (path != null && path.endsWith(excludedExtension)) {
                    isUnsupportedFile = true
                    break
                }
            }
            // 存在しないファイルも対象外
            if (isUnsupportedFile || path == null || !File(path).exists()) isUnsupportedFile = true

            return isUnsupportedFile
        }
    }
}
