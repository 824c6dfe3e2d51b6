/*
 * Mirrors MediaStore's artist list into the local "artists" table with the same two passes as the
 * album sync. Import pages through MediaStore 200 artists at a time and collects ContentValues
 * stamped with startTime. It then upserts them in one transaction. Removal deletes unstamped rows
 * whose MediaStore id is gone. upsertArtist differs by falling back to a name match. This lets it
 * take over rows that the album sync inserted by name alone and give them an ms_artist_id.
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
import app.util.NetworkUtils
import app.util.TextHelper

/**
 * アーティストスキャン
 */
class ArtistSync(context: Context, db: BaseDatabase) : MediaSyncer(context, db) {

    /**
     * Only rows with ms_artist_id are candidates, so artists added by name during album import are
     * never removed here. result.count counts every candidate, kept or deleted.
     */
    override fun removeStalePlaylists(): SyncResult {
        val result = SyncResult()
        val cursor = queryRows(
            "artists", null,
            "update_date != ? AND ms_artist_id IS NOT NULL",
            arrayOf(startTime.toString()),
            BaseColumns._ID
        )
        val rows = BaseDatabase.toRowList(cursor)
        for (row in rows) {
            if (row == null) {
                continue
            }
            val id = row[BaseColumns._ID] as String?
            val aid = row["ms_artist_id"] as String?
            val selectionArgs = arrayOf(aid)
            result.count++
            val contentUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI
            // A MediaStore artist with this id still exists, so the stale local row is kept.
            if (hasRows(context,
                    contentUri, BaseColumns._ID + " = ?",
                    *selectionArgs)) {
                continue
            }
            // force = true skips the hasMusic check on artist_id and deletes by _ID.
            removeArtist(id, true)
            if (stopped) {
                break
            }
        }
        NetworkUtils.closeCursor(cursor, "b")
        return result
    }

    /**
     * Returns null when the provider returns a null cursor, but a SyncResult with count 0 when a
     * query throws. Callers see these two failures differently.
     */
    override fun importPlaylists(): SyncResult? {
        val result = SyncResult()
        var cursor: Cursor? = null
        var msArtistId = 0L
        val assetMap = ArrayList<Pair<Long, ContentValues>>()
        val projection = arrayOf(MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST)
        try {
            var offset = 0
            val PAGE_SIZE = 200
            var selection : Bundle? = null
            while (true) {
                try {
                    NetworkUtils.closeCursor(cursor, "b")
                    cursor = if (DeviceInfo.isAndroid11OrLater()) {
                        selection = Bundle()
                        selection.putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(MediaStore.Audio.Artists._ID)
                        )
                        selection.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                        selection.putInt(
                            ContentResolver.QUERY_ARG_LIMIT,
                            PAGE_SIZE
                        )
                        resolver.query(
                            MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            null
                        )
                    } else {
                        // Pre-Android 11 paging: LIMIT and OFFSET go inside the sort-order string,
                        // ordered by _id.
                        val sortOrder = "_id limit " + PAGE_SIZE + " offset " + offset
                        resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)
                    }
                    // A null cursor returns null at once, so the check below only ends the loop on
                    // an empty page.
                    if (cursor == null) {
                        return null
                    }
                } catch (e: Exception) {
                    return result
                }

                // カーソルからレコードを取り出す
                if (cursor == null || cursor.count == 0) {
                    break
                }
                val rows = BaseDatabase.toRowList(cursor)
                for (row in rows) {
                    if (row == null) {
                        continue
                    }
                    // BaseColumns._ID is the same "_id" column as Artists._ID in the projection.
                    msArtistId = row.getLong(BaseColumns._ID)
                    val artist = row[MediaStore.Audio.Artists.ARTIST] as String?
                    val artistValues = ContentValues()
                    artistValues.put("ms_artist_id", msArtistId)
                    artistValues.put("artist", artist)
                    artistValues.put("artist_reading",
                        artist?.let { TextHelper.normalizeSearchText(it) }
                    )
                    artistValues.put("sort_key", artist?.let { TextHelper.sortKey(it) })
                    artistValues.put("update_date", startTime)
                    // Nothing is written yet; all artists are held in memory until every page has
                    // been read.
                    assetMap.add(Pair(msArtistId, artistValues))
                    // This break leaves only the current page. The page loop then stops too, and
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
            try {
                // One transaction covers all upserts. An exception skips setTransactionSuccessful
                // and goes to the catch.
                database.beginTransaction()
                val it: Iterator<Pair<Long, ContentValues>> = assetMap.iterator()
                var value: Pair<Long, ContentValues>?
                while (it.hasNext()) {
                    value = it.next()
                    if (stopped) {
                        break
                    }
                    upsertArtist(value.first!!, value.second!!)
                    result.count++
                }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                if (Logger.logLevel >= Logger.LOG_ERROR) {
                }
            } finally {
                endTransaction()
            }
        } catch (e: Exception) {
        } finally {
            NetworkUtils.closeCursor(cursor, "b")
        }
        return result
    }

    /**
     * アーティストを削除する
     */
    fun removeArtist(artistId: String?, force: Boolean) {
        if (!force) {
            val usedAsArtist = hasMusic("artist_id = ?", artistId)
            if (usedAsArtist) {
                return
            }
        }
        if (Logger.logLevel >= Logger.LOG_DEBUG) {
        }
        deleteRows("artists", BaseColumns._ID + " = ?", artistId)
    }

    /**
     * アーティスト項目を追加または更新する
     */
    fun upsertArtist(msArtistId: Long, values: ContentValues) {
        var existingId: Long = -1
        val cursor: Cursor?

        // 本体IDで,既存かどうかを判断
        cursor = queryRows(
            "artists", arrayOf(BaseColumns._ID),
            "ms_artist_id=?",
            arrayOf(msArtistId.toString()), null
        )
        if (cursor.moveToFirst()) {
            existingId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID))
        }
        NetworkUtils.closeCursor(cursor, "b")

        // 本体IDに見つかれば,既存アイテムを更新
        if (existingId >= 0) {
            // Updates every row carrying this ms_artist_id and returns without the name lookup.
            updateRows(
                "artists", values, "ms_artist_id= ?",
                msArtistId.toString()
            )
            return
        }

        // 本体IDに見つからない場合は,アーティスト項目で既存かを判断
        val nameCursor = queryRows(
            "artists", arrayOf(BaseColumns._ID),
            "artist=?",
            arrayOf(values.getAsString("artist")), null
        )
        if (nameCursor.moveToFirst()) {
            existingId = nameCursor.getLong(nameCursor.getColumnIndexOrThrow(BaseColumns._ID))
        }
        NetworkUtils.closeCursor(nameCursor, "b")

        // 既存のアイテムを更新
        if (existingId >= 0) {
            // Updates by _ID, so only the row the name query returned first is changed.
            updateRows(
                "artists", values, BaseColumns._ID + "= ?",
                existingId.toString()
            )
        } else {
            // 新規アイテムなら追加
            database.insertRow("artists", values)
        }
    }
}
