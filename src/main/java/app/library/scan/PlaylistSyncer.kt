/*
 * Mirrors the device's MediaStore audio playlists into the playlist and playlist_items tables.
 * importPlaylists pages through the MediaStore 200 playlists at a time and builds one set of
 * values per playlist, stamped with startTime. Only when a page comes back empty does it write
 * them all in one transaction, updating rows found by ms_playlist_id and inserting the rest. For
 * each stored playlist, addPlaylistItems replaces its items with the MediaStore members that map
 * to a known music row. removeStalePlaylists looks only at synced rows not stamped with this
 * instance's startTime and deletes those whose MediaStore entry is gone.
 */
package app.library.scan

import app.database.BaseDatabase

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Pair

import androidx.compose.runtime.internal.StabilityInferred

import java.util.ArrayList

import app.database.MusicDatabase
import app.database.MusicTable

import app.util.DeviceInfo
import app.util.NetworkUtils
import app.util.TextHelper

@StabilityInferred(parameters = 0)
class PlaylistSyncer(
    context: Context,
    db: MusicDatabase
) : MediaSyncer(context, db) {

    /** Removes synced playlists that no longer exist in the MediaStore. */
    override fun removeStalePlaylists(): SyncResult {
        val result = SyncResult()

        var selection: String
        var selArgs:Array<String>
        // importPlaylists on this same instance writes update_date = startTime, so only playlists
        // not refreshed in this run are checked.
        selection = "update_date != ? AND ms_playlist_id IS NOT NULL"
        selArgs = arrayOf(startTime.toString())
        val cur: Cursor? = queryRows(
            "playlist", null, selection, selArgs, "_id")

        var playlistId: String

        for(row in BaseDatabase.toRowList(cur)) {
            if(row == null) continue

            // count tallies the playlists checked, whether or not they end up deleted.
            result.count++
            playlistId = row["ms_playlist_id"] as String

            selection = "playlist_id = ?"
            // This looks up the MediaStore playlist by its own id. No row means it is gone from
            // the device, so the local playlist and its items are deleted.
            val next = hasRows(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                "_id = ?", playlistId)
            if(!next) {
                val item =  row["_id"] as String
                deleteRows("playlist", "_id = ?", item)
                // Here, selection matches playlist_items by the local playlist _id, not by the
                // MediaStore id.
                deleteRows("playlist_items",  selection, item)
            }
        }

        return result
    }

    /** Imports the MediaStore playlists and their members. */
    override fun importPlaylists(): SyncResult? {
        val result = SyncResult()
        // Every page is collected before writing, so the database is touched only after all
        // MediaStore pages have been read.
        val idAndValues = ArrayList<Pair<Long,ContentValues>>()
        var msPlaylistId: Long
        var name: String?
        var values: ContentValues
        var playlistId: Long
        val db = database

        // read page by page with LIMIT and OFFSET
        val projection = arrayOf(MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME)

        var offset = 0
        try {
            while(true) {
                // Android 11 and later take paging through query arguments. Older versions get the
                // limit and offset appended to the sort order string. A null cursor ends the
                // import with null.
                val cursor = (if (DeviceInfo.isAndroid11OrLater()) {
                    val queryArgs = Bundle()
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Audio.Playlists._ID))
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 200)
                    resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection,
                        queryArgs,
                        null
                    )
                } else {
                    val sort = ("${MediaStore.Audio.Playlists._ID} limit 200 offset $offset")
                    resolver.query(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null,
                        sort
                    )
                }) ?: return null

                // An empty page marks the end. With 450 playlists, the pages at offsets 0, 200 and
                // 400 return 200, 200 and 50 rows. The query at 600 returns none, and that starts
                // the write.
                if(cursor.count == 0) {
                    NetworkUtils.closeCursor(cursor, TAG)
                    // all pages are read; store them in one transaction
                    try {
                        db.beginTransaction()
                        for(idAndValue in idAndValues) {
                            // A stop leaves the loop but the transaction is still marked
                            // successful, so the playlists handled so far are kept.
                            if(stopped) {
                                break
                            }
                            msPlaylistId = idAndValue.first
                            values = idAndValue.second // playlist

                            // ms_playlist_id = ?
                            playlistId = findIdBy(msPlaylistId, "playlist", "ms_playlist_id")
                            if(playlistId >= 0) {
                                updateRows("playlist",  // table
                                    values,  // cv
                                    "_id = ?",  // where
                                    playlistId.toString()
                                )
                            }else {
                                playlistId = db.insertRow("playlist", values)
                            }

                            if(msPlaylistId >= 0) {
                                addPlaylistItems(msPlaylistId, playlistId)
                            }

                            // count reflects playlists actually written, so it stays 0 if the run
                            // stops before this stage.
                            result.count++
                        }
                        db.setTransactionSuccessful()
                    } catch(e: Exception) {
                        // the transaction is left unmarked and so rolled back
                        return null
                    } finally {
                        endTransaction()
                    }
                    return result
                }

                for(row in BaseDatabase.toRowList(cursor)) {
                    if(row == null) continue

                    msPlaylistId = row.getLong(MediaStore.Audio.Playlists._ID)
                    name = row[MediaStore.Audio.Playlists.NAME] as String?
                    values = ContentValues()
                    // Each row is owned by user 0 and marked local. The reading and sort key come
                    // from the name, and a null name is treated as empty.
                    values.put("user_id", 0)
                    values.put("ms_playlist_id", msPlaylistId)
                    values.put("playlist", name)
                    values.put("playlist_reading", TextHelper.normalizeSearchText(name ?: ""))
                    values.put("sort_key", TextHelper.sortKey(name ?: ""))
                    values.put("update_date", startTime)
                    values.put("is_local", 1)
                    idAndValues.add(Pair(msPlaylistId, values))
                    if(stopped) {
                        break
                    }
                }

                // This advances by the page size. A stop during paging returns the result with
                // count 0 and stores none of the collected playlists.
                offset += 200
                NetworkUtils.closeCursor(cursor, TAG)
                if(stopped) {
                    return result
                }
            }
        } catch (e: Exception) {
            // a failed query stops the import without storing anything
            return null
        }

        return result
    }

    /** Replaces the items of a playlist with the members of its MediaStore playlist. */
    fun addPlaylistItems(
        msPlaylistId: Long,
        playlistId: Long
    ) {
        // Existing items are cleared first, so the members read below fully replace the playlist's
        // contents.
        deleteRows(  // _id -> playlist_id
            "playlist_items", "playlist_id = ?",
            playlistId.toString())

        val projection = arrayOf(
            MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Playlists.Members.PLAY_ORDER
        )

        var musicId: Long
        var cur : Cursor?
        var values: ContentValues

        var offset = 0
        while(true) {
            // This uses the same paging as importPlaylists, applied to this playlist's members
            // URI. A null cursor returns at once.
            val cursor = (if (DeviceInfo.isAndroid11OrLater()) {
                val queryArgs = Bundle()
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 200)
                resolver.query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", msPlaylistId),
                    projection, queryArgs, null)
            } else {
                val sort = ("${MediaStore.Audio.Playlists._ID} limit 200 offset $offset")
                resolver.query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", msPlaylistId),
                    null, null, null, sort)
            }) ?: return

            if(cursor.count == 0) {
                NetworkUtils.closeCursor(cursor, TAG)
                break
            }

            for(row in BaseDatabase.toRowList(cursor)) {
                if(row == null) continue
                val msMediaId = row.getLong(MediaStore.Audio.Playlists.Members.AUDIO_ID)

                // ms_media_id = ?
                val musicDb = MusicDatabase.getInstance(context)
                MusicTable()
                // Each member's AUDIO_ID is matched to musics.ms_media_id. Members with no local
                // music row get -1 and are not inserted.
                cur = musicDb.queryTable("musics",  // table
                    null, "ms_media_id=?",  // selection Clause
                    arrayOf(msMediaId.toString()), null, null)
                musicId = if(cur.moveToFirst()) {
                    cur.getLong(cur.getColumnIndexOrThrow("_id"))
                } else {
                    -1
                }
                NetworkUtils.closeCursor(cur, MusicTable::class.simpleName)

                if(musicId >= 0) {
                    values = ContentValues()
                    values.put("music_id", musicId)
                    values.put("playlist_id", playlistId)
                    // play_order is copied from the MediaStore member, so the local order follows
                    // the device playlist.
                    values.put("play_order",
                        row.getLong(MediaStore.Audio.Playlists.Members.PLAY_ORDER))
                    database.insertRow("playlist_items", values)
                }

                if(stopped) {
                    break
                }
            }

            // The break above only leaves the row loop, so stopped is checked again to leave the
            // paging loop.
            if(stopped) {
                break
            }
            offset += 200
        }
    }

    companion object {
        private val TAG = PlaylistSyncer::class.simpleName
    }

}
