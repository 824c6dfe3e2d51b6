/*
 * Mirrors a server-sent My Hits list into the local music database. applyMyHitsList and
 * applyDeletedMyHits each open one transaction and store the list summary through
 * upsertMyHitsInfo. For each list item they call upsertMusic first and pass its returned musics
 * row id into upsertMyHit, so those two calls must stay in that order. Rows that should go are
 * removed with removeMyHit, and then their music, playlist entries and play history are dropped.
 * Orphaned musics, albums, artists and playlist items are swept at the end. startTime is taken
 * once per instance and written as update_date on every artist, album and music row that instance
 * writes.
 */
package app.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import app.database.AlbumTable
import app.database.ArtistTable
import app.database.MusicDatabase
import app.database.MusicTable
import app.database.MyHitsTable
import app.database.PlaylistItems
import app.database.RadioDownload
import app.util.AppPreferences
import app.util.NetworkUtils
import app.util.TextHelper
import app.util.UriUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * context is only read to look up the logged-in user id from AppPreferences for playlist and
 * play-history cleanup.
 */
class MyHitsSync(val context: Context) {

    /**
     * Fixed when the instance is built, so every row touched by one sync carries the same
     * update_date, however long the sync takes.
     */
    val startTime: Long = System.currentTimeMillis()

    @Throws(JSONException::class)
    fun applyMyHitsList(loginUserId: Int, db: MusicDatabase, responseJson: JSONObject) {
        // A response without a musicList array returns here, before any transaction is opened, so
        // nothing is written, not even my_hits_info.
        val list: JSONArray = responseJson.optJSONArray("musicList")
            ?: return
        try {
            // setTransactionSuccessful is reached only when every step below completes, and
            // endTransaction runs in finally either way. A caught SQLiteException therefore ends
            // the transaction without marking it successful.
            db.beginTransaction()
            // マイヒット情報を保存
            upsertMyHitsInfo(loginUserId, db, responseJson)

            // 楽曲を保存
            // 利用不可楽曲のmusicIdとtrackIdのMapを用意する
            // trackIdは音源削除処理に必要
            val unavailableList: MutableMap<Long, Long> = HashMap<Long, Long>()
            run {
                var i = 0
                val l = list.length()
                // Each item is written as a music row and then as a my-hit row. Items whose
                // isDisplay is anything other than 1 are recorded as unavailable, together with
                // their trackId. This includes a missing key, because optInt gives 0.
                while (i < l) {
                    val item: JSONObject = list.getJSONObject(i)
                    val musicId: Long =
                        this.upsertMusic(db, item)
                    this.upsertMyHit(db, item, loginUserId, musicId)
                    val displayFlag: Int =
                        item.optInt("isDisplay")
                    if (displayFlag != 1) {
                        // A missing or non-numeric trackId throws here. Only SQLiteException is
                        // caught, so such an exception leaves the method after finally has ended
                        // the transaction.
                        val trackId: Long = java.lang.Long.valueOf(
                            item.getString("trackId")
                        )
                        // The map is keyed by musicId, so if two unavailable items resolve to the
                        // same music row, only the last trackId is kept.
                        unavailableList.put(musicId, trackId)
                    }
                    i++
                }
            }

            // 同期前の音楽からマイヒットされていないものを削除する
            // 同時に削除された音源のtrackIdを保持する
            val deletedList: MutableMap<Long, Long> = HashMap<Long, Long>()
            // Reads the locally stored my-hit musics, which already include the rows just upserted
            // above. Each one is matched against the response by myHitsId.
            val myMusicList: ArrayList<AdapterItem> =
                MyHitsTable().listMyHitMusics(db, 221, 0)
            for (map in myMusicList) {
                val music: Music =
                    map.get("music") as Music? ?: continue
                var deleted: Boolean = true
                var i = 0
                val l = list.length()
                // The whole response is scanned for each local row, so the cost grows with local
                // rows times response items. A local row survives if any item carries its
                // myHitsId.
                while (i < l) {
                    val item: JSONObject = list.getJSONObject(i)
                    val myhitsId: Long = item.getString("myhitsId")
                        .toLong()
                    val myHits: MyHits? = music.getMyHits()
                    if (myHits != null && myhitsId == myHits.myHitsId) {
                        deleted = false
                    }
                    i++
                }
                if (deleted) {
                    val deletedMyHits: MyHits? = music.getMyHits()
                    if (deletedMyHits != null) {
                        // removeMyHit returns 0 when no my_hits row matched this user, so only
                        // positive music ids are queued for cleanup.
                        val musicId: Long =
                            removeMyHit(loginUserId, deletedMyHits.myHitsId, db)
                        if (musicId > 0) {
                            // The trackId is kept so that the music is dropped only if no
                            // remaining my_hits row still points at that track.
                            deletedList.put(musicId, deletedMyHits.trackId)
                        }
                    }
                }
            }
            // trackIdの音源をリストから削除
            for (musicId in deletedList.keys) {
                val trackId = deletedList[musicId]
                val myHitsTable: MyHitsTable = MyHitsTable()
                // The check filters on track_id alone, so a my_hits row for any user that shares
                // the track keeps the music row alive.
                if (!myHitsTable.existsRows(db, "track_id = ?", trackId.toString())) {
                    // 紐づいていないので削除
                    db.deleteRows("musics", "_id=?", musicId.toString())
                    // Once the musics row is gone, its playlist entries and the logged-in user's
                    // play history are removed too.
                    this.cleanupMusicAssociations(db, musicId)
                    this.deletePlayHistory(db, musicId)
                }
            }

            // 利用不可楽曲の音源を削除する
            for (musicId in unavailableList.keys) {
                // For unavailable tracks, deleteByTrackId removes the my_hits rows for that track,
                // and then the playlist and play-history cleanup runs. The musics row itself is
                // not deleted directly here.
                val trackId = unavailableList[musicId]
                if (trackId != null) {
                    MyHitsTable().deleteByTrackId(db, trackId)
                    this.cleanupMusicAssociations(db, musicId)
                    this.deletePlayHistory(db, musicId)
                }
            }

            val deletedResources = ArrayList<CloudResource>()
            for (resource in deletedResources) {
                val contentUri = resource.contentUri
                if (contentUri != null && UriUtils.isContentUri(contentUri)) {
                    RadioDownload().deleteByCloudResource(db, resource.id)
                }
            }

            // 不要な音楽（孤立した音楽）を削除する
            val musicTable: MusicTable = MusicTable()
            // Order matters: albums are swept after musics and artists after albums, so rows
            // orphaned by one sweep are caught by the next sweep in the same pass.
            musicTable.deleteOrphanMusics(db)

            // 紐づく音楽が無いAlbumを削除する
            val albumTable: AlbumTable = AlbumTable()
            albumTable.deleteOrphanAlbums(db)

            // 紐づくAlbumが無いArtistを削除する
            val artistTable: ArtistTable = ArtistTable()
            artistTable.deleteOrphanArtists(db)

            // 孤立したプレイリストアイテムを除去する
            PlaylistItems().removeOrphanItems(db)

            // Marks the transaction successful only after every sweep has finished without
            // throwing.
            db.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            // 握りつぶす
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Applies a list in which each item is either a deletion (isDeleted 1) or an add or update. By
     * contrast, applyMyHitsList treats the response as the complete set and removes any local
     * my-hit that is absent from it.
     */
    @Throws(JSONException::class)
    fun applyDeletedMyHits(loginUserId: Int, db: MusicDatabase, responseJson: JSONObject) {
        try {
            db.beginTransaction()
            // マイヒット情報を保存
            this.upsertMyHitsInfo(loginUserId, db, responseJson)
            // Without a musicList, nothing after upsertMyHitsInfo runs and
            // setTransactionSuccessful is never called, because it sits inside this check.
            val list: JSONArray? = responseJson.optJSONArray("musicList")
            if (list != null) {
                val unavailableList: MutableMap<Long, Long> = HashMap<Long, Long>()
                var i = 0
                val l = list.length()
                while (i < l) {
                    val item: JSONObject = list.getJSONObject(i)
                    // Items without isDeleted default to 0 and are upserted like a normal list
                    // item.
                    val isDeleted: Int = item.optInt("isDeleted", 0)
                    if (isDeleted == 1) {
                        val musicId: Long =
                            removeMyHit(
                                loginUserId, item.optLong("myhitsId"), db)
                        if (musicId > 0) {
                            unavailableList.put(musicId, item.optLong("trackId"))
                        }
                    } else {
                        val musicId: Long =
                            this.upsertMusic(db, item)
                        this.upsertMyHit(db, item, loginUserId, musicId)
                    }
                    i++
                }
                for (musicId in unavailableList.keys) {
                    val trackId = unavailableList[musicId]
                    val myHitsTable: MyHitsTable = MyHitsTable()
                    // As in applyMyHitsList, the music is deleted only when no my_hits row of any
                    // user still has this track_id.
                    if (!myHitsTable.existsRows(db, "track_id = ?", trackId.toString())) {
                        // 紐づいていないので削除
                        db.deleteRows("musics", "_id=?", musicId.toString())
                        this.cleanupMusicAssociations(db, musicId)
                        this.deletePlayHistory(db, musicId)
                    }
                }
                // 不要な音楽を削除する
                val musicTable: MusicTable = MusicTable()
                musicTable.deleteOrphanMusics(db)
                // 紐づく音楽が無いAlbumを削除する
                val albumTable: AlbumTable = AlbumTable()
                albumTable.deleteOrphanAlbums(db)
                // 紐づくAlbumが無いArtistを削除する
                val artistTable: ArtistTable = ArtistTable()
                artistTable.deleteOrphanArtists(db)
                // 孤立したプレイリストアイテムを除去する
                PlaylistItems().removeOrphanItems(db)
                // my_hits_idが0以下のデータを削除する
                db.deleteRows("my_hits", "my_hits_id <= 0")
                db.setTransactionSuccessful()
            }
        } catch (e: SQLiteException) {
            // 握りつぶす
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Removes every listed local my-hit together with its music. It opens no transaction of its
     * own and reads no response. Unlike the sync paths, it deletes the musics row even when
     * another my_hits row shares the track, and it runs no music or playlist orphan sweep.
     */
    fun clearMyHitsMusic(db: MusicDatabase, loginUserId: Int) {
        val myMusicList: ArrayList<AdapterItem> =
            MyHitsTable().listMyHitMusics(db, 221, 0)
        for (map in myMusicList) {
            val music: Music =
                map.get("music") as Music? ?: continue
            val myHits: MyHits? = music.getMyHits()
            if (myHits != null) {
                val musicId: Long =
                    removeMyHit(loginUserId, myHits.myHitsId, db)
                if (musicId > 0) {
                    db.deleteRows("musics", "_id=?", musicId.toString())
                    this.cleanupMusicAssociations(db, musicId)
                    this.deletePlayHistory(db, musicId)
                }
            }
        }
        val albumTable: AlbumTable = AlbumTable()
        albumTable.deleteOrphanAlbums(db)
        val artistTable: ArtistTable = ArtistTable()
        artistTable.deleteOrphanArtists(db)
    }

    /**
     * 音楽テーブルに登録する。
     */
    fun upsertMusic(db: MusicDatabase, responseItem: JSONObject): Long {
        // Finds or creates the artist, album-artist and album rows, then writes the musics row and
        // returns its _id. The music row is found through my_hits by myHitsId, so a re-synced item
        // updates its earlier music row instead of adding a new one. Keys read with getString must
        // be present or a JSONException is thrown, while the opt* keys fall back to 0 or an empty
        // string.
        val myHitsId: Long = responseItem.getString("myhitsId")
            .toLong()
        val trackId: Long = java.lang.Long.valueOf(
            responseItem.getString(
                "trackId")
        )
        val musicTitle: String = responseItem.getString("musicTitle")
        val albumTitle: String = responseItem.getString("albumTitle")
        val artistName: String = responseItem.getString("artistName")
        val albumArtistName: String = responseItem.getString("albumArtistName")
        val artistId: Long = responseItem.optLong("artistId")
        val albumImageUrl: String = responseItem.getString("imageUrl")
        val artistImageUrl: String = responseItem.optString("artistImageUrl")
        val albumArtistImageUrl: String = responseItem.optString("albumArtistImageUrl")
        val tieupTitle: String = responseItem.optString("tieup")
        // The value is scaled by 1000 and truncated toward zero, so 215.4 gives 215400. A missing
        // duration makes optDouble return NaN, which toInt() turns into 0.
        val duration: Int = (1000 * responseItem.optDouble("duration")).toInt()
        val discNumber: Int = responseItem.optInt("discNo")
        val trackNumber: Int = responseItem.optInt("trackNo")

        // Every row written by this call uses the instance-wide startTime rather than the current
        // clock.
        val updateDate: Long = this.startTime

        // 音楽タイトル
        val musicValues = ContentValues()
        musicValues.put("music", musicTitle)
        musicValues.put("music_reading", TextHelper.normalizeSearchText(musicTitle))
        musicValues.put("sort_key", TextHelper.sortKey(musicTitle))
        // 歌唱者
        var artistRowId: Long
        // The performing artist is looked up first by rc_artist_id. A missing artistId becomes 0
        // and is searched as "0".
        var artistCursor: Cursor = db.queryTable(
            "artists", null, "rc_artist_id=?", arrayOf(artistId.toString()), null, "_id"
        )
        // moveToFirst and getLong are each wrapped so that the cursor is closed before any
        // exception is rethrown.
        val artistFound: Boolean = try {
            artistCursor.moveToFirst()
        } catch (e: Throwable) {
            NetworkUtils.closeCursor(artistCursor, "c")
            throw e
        }
        if (artistFound) {
            artistRowId = try {
                artistCursor.getLong(artistCursor.getColumnIndexOrThrow("_id"))
            } catch (e: Throwable) {
                NetworkUtils.closeCursor(artistCursor, "c")
                throw e
            }
            NetworkUtils.closeCursor(artistCursor, "c")
        } else {
            NetworkUtils.closeCursor(artistCursor, "c")
            // Fallback: a same-named artist that has no rc_artist_id yet. If one is found and
            // artistId is positive, that row is adopted and given the id and image URL, so later
            // syncs match it in the first query.
            artistCursor = db.queryTable(
                "artists",
                null,
                "artist=? AND rc_artist_id IS NULL",
                arrayOf(artistName),
                null,
                "_id"
            )
            if (artistCursor.moveToFirst()) {
                artistRowId = artistCursor.getLong(artistCursor.getColumnIndexOrThrow("_id"))
                // 既存データにレコメIDを登録する
                if (artistId > 0) {
                    val updateValues = ContentValues()
                    updateValues.put("rc_artist_id", artistId)
                    updateValues.put("image_url", artistImageUrl)
                    updateValues.put("update_date", updateDate)
                    db.updateRows(
                        "artists",
                        updateValues,
                        "_id = ?",
                        artistRowId.toString()
                    )
                }
            } else {
                val artistValues = ContentValues()
                artistValues.put("artist", artistName)
                artistValues.put("artist_reading", TextHelper.normalizeSearchText(artistName))
                artistValues.put("sort_key", TextHelper.sortKey(artistName))
                artistValues.put("image_url", artistImageUrl)
                artistValues.put("update_date", updateDate)
                // rc_artist_id is set only when it is positive, so artists without one can still
                // be found by the name fallback.
                if (artistId > 0) {
                    artistValues.put("rc_artist_id", artistId)
                }
                artistRowId = db.insertRow("artists", artistValues)
            }
            NetworkUtils.closeCursor(artistCursor, "c")
        }
        musicValues.put("artist_id", artistRowId)

        // アルバムアーティスト
        val albumArtistCursor: Cursor = db.queryTable(
            "artists",
            null,
            "artist=?",
            arrayOf(albumArtistName),
            null,
            "_id"
        )
        var albumArtistRowId: Long
        // The album artist is matched by name alone, with no rc_artist_id check. It can therefore
        // resolve to the performing artist's row, and a newly created album-artist row gets no
        // rc_artist_id.
        if (albumArtistCursor.moveToFirst()) {
            albumArtistRowId = albumArtistCursor.getLong(albumArtistCursor.getColumnIndexOrThrow("_id"))
        } else {
            val albumArtistValues = ContentValues()
            albumArtistValues.put("artist", albumArtistName)
            albumArtistValues.put("artist_reading", TextHelper.normalizeSearchText(albumArtistName))
            albumArtistValues.put("sort_key", TextHelper.sortKey(albumArtistName))
            albumArtistValues.put("image_url", albumArtistImageUrl)
            albumArtistValues.put("update_date", updateDate)
            albumArtistRowId = db.insertRow("artists", albumArtistValues)
        }
        NetworkUtils.closeCursor(albumArtistCursor, "c")
        // アルバム
        var albumRowId: Long
        // Albums are identified by title plus album-artist row, so the same title under two album
        // artists gives two album rows.
        val albumCursor: Cursor = db.queryTable(
            "albums",
            null,
            "album = ? AND artist_id = ?",
            arrayOf(albumTitle, albumArtistRowId.toString()),
            "_id",
            null
        )
        val albumValues = ContentValues()
        albumValues.put("album", albumTitle)
        albumValues.put("album_reading", TextHelper.normalizeSearchText(albumTitle))
        albumValues.put("sort_key", TextHelper.sortKey(albumTitle))
        albumValues.put("artist_id", albumArtistRowId)
        albumValues.put("image_url", albumImageUrl)
        albumValues.put("update_date", updateDate)
        // An existing album has its reading, sort key, image URL and update_date rewritten on
        // every sync; otherwise a new album row is inserted.
        if (albumCursor.moveToFirst()) {
            albumRowId = albumCursor.getLong(albumCursor.getColumnIndexOrThrow("_id"))
            db.updateRows(
                "albums", albumValues, "_id=?", albumRowId.toString()
            )
        } else {
            albumRowId = db.insertRow("albums", albumValues)
        }
        NetworkUtils.closeCursor(albumCursor, "c")
        musicValues.put("album_id", albumRowId)
        // ほかの項目
        // ディスク番号が0の場合は9999とする
        musicValues.put("duration", duration)
        musicValues.put("track_number", trackNumber)
        // Disc 0, which optInt also returns for a missing discNo, is stored as 9999. Discs 1 and 2
        // are stored unchanged.
        musicValues.put(
            "disc_number",
            if (discNumber == 0)
                9999
            else discNumber
        )
        musicValues.put("tieup", tieupTitle)
        musicValues.put("update_date", updateDate)
        // 音楽ID
        val musicCursor: Cursor = db.queryTable(
            "my_hits",
            arrayOf(
                "music_id",
            ),
            "my_hits_id = ? AND music_id > 0",
            arrayOf(myHitsId.toString()),
            null,
            null
        )
        var musicId: Long
        // The music id comes from any my_hits row with this my_hits_id and a positive music_id.
        // This query has no user filter.
        if (musicCursor.moveToFirst()) {
            musicId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow("music_id"))
            val count = db.updateRows(
                "musics", musicValues, "_id=?", musicId.toString()
            )
            // If that musics row no longer exists, updateRows reports 0 and a new row is inserted.
            // The returned id then differs from the one in my_hits until upsertMyHit writes the
            // new music_id.
            if (count == 0) {
                musicId = db.insertRow("musics", musicValues)
            }
        } else {
            val rowId = db.insertRow("musics", musicValues)
            musicId = rowId
        }
        NetworkUtils.closeCursor(musicCursor, "c")

        return musicId
    }

    /**
     * マイヒットテーブルに登録する。
     */
    fun upsertMyHit(db: MusicDatabase, responseItem: JSONObject, userId: Int, musicId: Long) {
        // Writes the cloud_resource row for the item's track, then the my_hits row that links the
        // user, the server ids, the track, the musicId from upsertMusic and that resource.
        val myhitsId: Long = responseItem.getString("myhitsId")
            .toLong()
        val rcMusicId: Long = responseItem.getString("musicId")
            .toLong()
        val trackId: Long = responseItem.getString("trackId")
            .toLong()
        val displayOrder: Int = responseItem.optInt("sortOrder")
        val isDisplay: Boolean = responseItem.optInt("isDisplay") == 1
        val registeredDate: Long = responseItem.getLong("registeredDate")
        // onetimeUrl is required, so a missing key throws before anything is written for this
        // item.
        val onetimeUrl: String = responseItem.getString("onetimeUrl")

        // マイヒットの項目
        val myHitValues = ContentValues()
        myHitValues.put("user_id", userId)
        myHitValues.put("my_hits_id", myhitsId)
        myHitValues.put("cloud_music_id", rcMusicId)
        myHitValues.put("track_id", trackId)
        myHitValues.put("music_id", musicId)

        // 音源情報の項目
        val cloudResourceValues = ContentValues()
        cloudResourceValues.put(
            "track_id",
            trackId
        )

        val whereClause: String = "track_id = ?"
        val whereArgs = arrayOf(trackId.toString())
        val resourceCursor: Cursor = db.queryTable(
            "cloud_resource", null, whereClause, whereArgs, null, null
        )
        val cloudResourceId: Long
        // An existing resource for the track only has its onetime_url replaced, and
        // deleteByCloudResource removes the RadioDownload rows for it. A new resource is inserted
        // with track_id and onetime_url.
        if (resourceCursor.moveToFirst()) {
            cloudResourceId =
                resourceCursor.getLong(resourceCursor.getColumnIndexOrThrow("_id"))

            val cloudResourceUpdateValues = ContentValues()
            cloudResourceUpdateValues.put(
                "onetime_url",
                onetimeUrl
            )

            db.updateRows(
                "cloud_resource",
                cloudResourceUpdateValues,
                whereClause,
                *whereArgs
            )

            RadioDownload().deleteByCloudResource(db, cloudResourceId)
        } else {
            cloudResourceValues.put(
                "onetime_url",
                onetimeUrl
            )
            cloudResourceId = db.insertRow("cloud_resource", cloudResourceValues)
        }

        NetworkUtils.closeCursor(resourceCursor, "c")

        myHitValues.put("cloud_resource_id", cloudResourceId)
        myHitValues.put("play_order", displayOrder)
        // Stored as a Boolean: an isDisplay of exactly 1 gives true, and anything else gives
        // false.
        myHitValues.put("display_flag", isDisplay)
        myHitValues.put("registered_date", registeredDate)

        val myHitsCursor: Cursor = db.queryTable(
            "my_hits", null,
            ("user_id=?" + " AND "
                    + "my_hits_id=?"), arrayOf(userId.toString(), myhitsId.toString()), null, null
        )
        // The my_hits row is matched by both user and my_hits_id, so the same server entry for
        // another user gets a separate row.
        if (myHitsCursor.moveToFirst()) {
            val myHitsId =
                myHitsCursor.getLong(myHitsCursor.getColumnIndexOrThrow("_id"))
            db.updateRows(
                "my_hits",
                myHitValues,
                "_id=?",
                myHitsId.toString()
            )
        } else {
            db.insertRow("my_hits", myHitValues)
        }
        NetworkUtils.closeCursor(myHitsCursor, "c")
    }

    /**
     * Uses the logged-in user id from preferences, not the loginUserId passed to the sync methods.
     */
    fun cleanupMusicAssociations(db: MusicDatabase, musicId: Long) {
        // プレイリストクリーンアップ
        PlaylistItems().deleteMusic(
            db, musicId, AppPreferences.getLoginUserId(context).toLong()
        )
    }

    fun deletePlayHistory(db: MusicDatabase, musicId: Long) {
        val args = arrayOf(
            musicId.toString(),
            AppPreferences.getLoginUserId(context).toString()
        )
        // Deletes play_history only for the user stored in preferences; other users' history for
        // the same music is kept.
        db.deleteRows(
            "play_history",
            "music_id= ? AND user_id = ?",
            *args
        )
    }

    fun upsertMyHitsInfo(loginUserId: Int, db: MusicDatabase, responseJson: JSONObject) {
        // Returns without writing when either lastResponseTime or musicList is absent or JSON
        // null.
        if (responseJson.isNull("lastResponseTime")
            || responseJson.isNull("musicList")
        ) {
            return
        }
        // lastResponseTime is stored as both update_date and target_time.
        val lastResponseTime: Long = responseJson.optLong("lastResponseTime")
        val limitedCount: Int = responseJson.optInt("limitedCount")
        val listCount: Int = responseJson.optInt("listCount")
        val remainderCount: Int = responseJson.optInt("remainderCount")

        val myHitsInfoValues = ContentValues()
        // 利用ユーザーID
        myHitsInfoValues.put("user_id", loginUserId)
        // 呼び出し時間
        myHitsInfoValues.put("update_date", lastResponseTime)
        // 限定数
        myHitsInfoValues.put("limited_count", limitedCount)
        // マイヒットリスト数
        myHitsInfoValues.put("list_count", listCount)
        // 差数
        myHitsInfoValues.put("remainder_count", remainderCount)
        // 対象時間
        myHitsInfoValues.put("target_time", lastResponseTime)

        val myHitsInfoCursor: Cursor = db.queryTable(
            "my_hits_info", null, "user_id"
                    + "=?", arrayOf(loginUserId.toString()), null, null
        )
        // There is one my_hits_info row per user: it is updated if it exists and inserted
        // otherwise.
        if (myHitsInfoCursor.moveToFirst()) {
            val myHitsId =
                myHitsInfoCursor.getLong(myHitsInfoCursor.getColumnIndexOrThrow("_id"))
            db.updateRows(
                "my_hits_info",
                myHitsInfoValues,
                "_id=?",
                myHitsId.toString()
            )
        } else {
            db.insertRow("my_hits_info", myHitsInfoValues)
        }
        NetworkUtils.closeCursor(myHitsInfoCursor, "c")
    }

    companion object {
        /**
         * マイヒットから削除し、紐づく音楽IDを返す。
         */
        fun removeMyHit(loginUserId: Int, myHitsId: Long, db: MusicDatabase): Long {
            // Stays 0 when no row matches this user and my_hits_id. Callers take 0 to mean there
            // is nothing to clean up.
            var musicId: Long = 0L
            val myHitsCursor: Cursor = db.queryTable(
                "my_hits", null, ("user_id"
                        + "=?" + " AND "
                        + "my_hits_id" + "=?"), arrayOf(loginUserId.toString(), myHitsId.toString()), null, null
            )
            // Only the first matched row is read and deleted.
            if (myHitsCursor.moveToFirst()) {
                val idColumnIndex = myHitsCursor.getColumnIndexOrThrow("_id")
                val musicIdColumnIndex = myHitsCursor.getColumnIndexOrThrow("music_id")

                val id = myHitsCursor.getLong(idColumnIndex)
                // マイヒットから削除する
                musicId = myHitsCursor.getLong(musicIdColumnIndex)
                db.deleteRows("my_hits", "_id=?", id.toString())
            }
            NetworkUtils.closeCursor(myHitsCursor, "c")
            return musicId
        }
    }
}
