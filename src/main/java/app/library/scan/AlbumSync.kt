/*
 * Mirrors MediaStore's album list into the local "albums" table in two passes that share
 * startTime. importPlaylists pages through MediaStore 200 albums at a time and builds one
 * ContentValues per album, resolving or inserting its artist row along the way. It then writes
 * every collected album inside one transaction through upsertAlbum, matched on ms_album_id,
 * stamping each with update_date = startTime. removeStalePlaylists then picks local rows whose
 * update_date differs from startTime and deletes those whose id MediaStore no longer has. Every
 * loop checks stopped so a sync can end early.
 */
package app.library.scan

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import android.util.Pair
import app.database.BaseDatabase
import app.util.DeviceInfo
import app.util.Logger
import app.util.MediaCacheManager
import app.util.NetworkUtils
import app.util.TextHelper

/**
 * アルバムスキャン
 */
class AlbumSync(context: Context, db: BaseDatabase) : MediaSyncer(context, db) {

    /**
     * result.count counts every candidate row examined, including rows kept because MediaStore
     * still lists them.
     */
    override fun removeStalePlaylists(): SyncResult {
        val result = SyncResult()
        // Rows stamped by an import with this same startTime are excluded, as are local-only rows
        // without ms_album_id.
        val cursor = queryRows(
            "albums", null,
            "update_date != ? AND ms_album_id IS NOT NULL",
            arrayOf(startTime.toString()), BaseColumns._ID
        )
        val rows = BaseDatabase.toRowList(cursor)
        for (row in rows) {
            if (row == null) {
                continue
            }
            val id = row[BaseColumns._ID] as String?
            val bid = row["ms_album_id"] as String?
            val selectionArgs = arrayOf(bid)
            result.count++
            val contentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
            // If MediaStore still has an album with this id, the local row is kept even though
            // this run did not refresh it.
            if (hasRows(context,
                    contentUri, BaseColumns._ID + " = ?", *selectionArgs)) {
                continue
            }
            // force = true skips the hasMusic check, so the row is deleted even if tracks still
            // point at it.
            removeAlbum(id, true)
            // The stop check follows the delete, so a stop request still lets the current removal
            // finish.
            if (stopped) {
                break
            }
        }
        NetworkUtils.closeCursor(cursor, "a")
        return result
    }

    /**
     * Reads all pages first, then writes. result.count is raised only in the write phase, so any
     * early return reports 0.
     */
    override fun importPlaylists(): SyncResult {
        val result = SyncResult()
        var cursor: Cursor? = null
        var msAlbumId = 0L
        var msAlbumArt: String? = null
        val assetMap = ArrayList<Pair<Long, ContentValues>>()
        val projection = arrayOf(
            MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART
        )
        try {
            var offset = 0
            // Example: 450 albums give pages at offsets 0, 200 and 400 holding 200, 200 and 50
            // rows. The empty page at offset 600 ends the loop.
            val PAGE_SIZE = 200
            var selection : Bundle? = null
            while (true) {
                try {
                    // Closes the previous page's cursor before the next query; on the first pass
                    // cursor is still null.
                    NetworkUtils.closeCursor(cursor, "a")
                    // Android 11 and later page through Bundle query arguments. Older releases put
                    // LIMIT and OFFSET into the sort-order string instead.
                    cursor = if (DeviceInfo.isAndroid11OrLater()) {
                        selection = Bundle()
                        selection.putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(MediaStore.Audio.Albums._ID)
                        )
                        selection.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                        selection.putInt(
                            ContentResolver.QUERY_ARG_LIMIT,
                            PAGE_SIZE
                        )
                        resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, null)
                    } else {
                        val sortOrder = "_id limit $PAGE_SIZE offset $offset"
                        resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            projection, null, null, sortOrder)
                    }
                    // A null or empty cursor means there are no more pages; control goes on to the
                    // write phase.
                    if (cursor == null || cursor.count == 0) {
                        break
                    }
                } catch (e: Exception) {
                    // A failing query returns before the write phase, so the albums collected from
                    // earlier pages are never written.
                    return result
                }
                val rows = BaseDatabase.toRowList(cursor)
                for (row in rows) {
                    if (row == null) {
                        continue
                    }
                    msAlbumId = row.getLong( MediaStore.Audio.Albums._ID)
                    val albumValues = ContentValues()
                    val artist = row[MediaStore.Audio.Albums.ARTIST] as String?
                    val album = row[MediaStore.Audio.Albums.ALBUM] as String?
                    msAlbumArt = row[MediaStore.Audio.Albums.ALBUM_ART] as String?
                    if (msAlbumArt == null) {
                        // When MediaStore gives no ALBUM_ART path, the cache manager's thumbnail
                        // path for this album id is stored in image_content_uri instead.
                        msAlbumArt = MediaCacheManager.getAlbumThumbPath(context, msAlbumId)
                    }
                    albumValues.put("ms_album_id", msAlbumId)
                    albumValues.put("album", album)
                    // A null album name leaves album_reading and sort_key null.
                    albumValues.put("album_reading", album?.let { TextHelper.normalizeSearchText(it) })
                    albumValues.put("sort_key", album?.let { TextHelper.sortKey(it) })
                    // The artist lookup or insert happens now, outside the later transaction.
                    // Artist rows can therefore be added even if no album write succeeds.
                    val artistId = findOrInsertArtist(artist)
                    albumValues.put("artist_id", artistId)
                    albumValues.put("image_content_uri", msAlbumArt)
                    // This stamp is what keeps the album out of removeStalePlaylists' candidate
                    // set for this run.
                    albumValues.put("update_date", startTime)
                    assetMap.add(Pair(msAlbumId, albumValues))
                    // This break leaves the current page; the page loop then ends, and
                    // the write loop stops before its first upsert.
                    if (stopped) {
                        break
                    }
                }
                if (stopped) {
                    break
                }
                offset += PAGE_SIZE
            }

            // トランザクション
            try {
                database.beginTransaction()
                val it: Iterator<Pair<Long, ContentValues>> = assetMap.iterator()
                var value: Pair<Long, ContentValues>?
                while (it.hasNext()) {
                    value = it.next()
                    // On a stop, the loop breaks, but setTransactionSuccessful still runs for the
                    // upserts already made.
                    if (stopped) {
                        break
                    }
                    // android.util.Pair fields are platform types; !! asserts they are non-null.
                    upsertAlbum(value.first!!, value.second!!)
                    result.count++
                }
                // Reached only if no upsert threw; an exception jumps past it to the catch.
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                if (Logger.logLevel >= Logger.LOG_ERROR) {
                }
            } finally {
                // endTransaction runs whether or not the writes succeeded.
                endTransaction()
            }
        } catch (e: Exception) {
        } finally {
            // This also closes the last cursor, including the empty page that ended the loop.
            NetworkUtils.closeCursor(cursor, "a")
        }
        return result
    }

    /**
     * Without force, the album is kept while hasMusic finds a track with this album_id. With
     * force, the row is deleted by _ID unconditionally.
     */
    fun removeAlbum(id: String?, force: Boolean) {
        if (!force) {
            val usedAsArtist = hasMusic("album_id = ?", id)
            if (usedAsArtist) {
                return
            }
        }
        if (Logger.logLevel >= Logger.LOG_DEBUG) {
        }
        deleteRows("albums", BaseColumns._ID + " = ?", id)
    }

    /**
     * Finds an artist by exact name and returns its _ID. Otherwise it inserts a row stamped with
     * startTime and returns insertRow's result. Inserted rows carry no ms_artist_id, so
     * ArtistSync's removal pass never selects them.
     */
    fun findOrInsertArtist(artist: String?): Long {
        val cursor = queryRows(
            "artists", null, "artist= ?",
            arrayOf<String?>(artist), null
        )
        var artistId: Long
        if (cursor.moveToFirst()) {
            artistId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID))
        } else {
            val artistValues = ContentValues()
            artistValues.put("artist", artist)
            artistValues.put("artist_reading",
                artist?.let { TextHelper.normalizeSearchText(it) }
            )
            artistValues.put("sort_key", artist?.let { TextHelper.sortKey(it) })
            artistValues.put("update_date", startTime)
            artistId = database.insertRow("artists", artistValues)
        }
        NetworkUtils.closeCursor(cursor, "a")
        return artistId
    }

    /**
     * アルバムを更新する
     */
    fun upsertAlbum(msAlbumId: Long, values: ContentValues) {
        // -1 marks "not found". A match on ms_album_id updates every row with that id; otherwise a
        // new row is inserted.
        var existingId: Long = -1
        val cursor: Cursor?
        cursor = queryRows(
            "albums", arrayOf(BaseColumns._ID),
            "ms_album_id=?", arrayOf(msAlbumId.toString()), null
        )
        if (cursor.moveToFirst()) {
            existingId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID))
        }
        NetworkUtils.closeCursor(cursor, "a")

        // 既存のアイテムを更新
        if (existingId >= 0) {
            updateRows(
                "albums", values, "ms_album_id= ?",
                msAlbumId.toString()
            )
        } else {
            // 新規アイテムなら追加
            database.insertRow("albums", values)
        }
    }
}
