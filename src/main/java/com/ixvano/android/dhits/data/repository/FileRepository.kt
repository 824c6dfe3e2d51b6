/*
 * Manages downloaded media storage: it reports free space in the content directory, triggers cloud
 * cache cleanup, and deletes the files and rows behind a downloaded track. deleteCloudRightFile
 * walks the track's downloaded rights. For each linked music row it removes the music row, any
 * album and artist left without rows, the playlist entries and possibly the cloud resource, then
 * deletes the media file. Each music row is handled in its own transaction. Afterwards the right's
 * download columns are reset unless a failure was seen.
 */
package com.ixvano.android.dhits.data.repository

import android.content.ContentValues
import android.content.Context
import android.os.StatFs
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.MediaStoreResponse
import com.ixvano.android.dhits.data.MediaStoreResponse.Result
import com.ixvano.android.dhits.data.Music
import app.database.AlbumTable
import app.database.ArtistTable
import app.database.CloudResourceTable
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.database.MusicTable
import app.database.PlaylistItems
import app.database.Table
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.MediaCacheManager

/**
 * ファイルに関するリポジトリ
 *
 */
class FileRepository(private val context: Context) {

    /**
     * download dir
     */
    private val downloadDir = MediaCacheManager.getContentsDir(context)

    /**
     * ディスクスペースを取得する
     *
     * @return free disk space
     */
    fun getDiscSpace(): Long {
        val downloadFile = downloadDir
        val statFs = StatFs(downloadFile.path)
        // Four blocks are held back as a margin. For example, 4096-byte blocks with 1000 available
        // give 4096 × 996 = 4,079,616 bytes. With fewer than four blocks available the result is
        // negative.
        val freeSpace: Long = statFs.blockSizeLong * (statFs.availableBlocksLong - 4)
        return freeSpace
    }

    /**
     * チェックラジオキャッシュ
     *
     */
    fun checkRadioCache() {
        MediaCacheManager.cleanupCloudCache(context)
    }

    /**
     *  d-hits曲あるいは録音保存ファイルを削除する
     *
     * @param trackId トラック Id
     * @return 結果　メディアストア 応答オブジェクト。[com.ixvano.android.dhits.data.MediaStoreResponse]を見て下さい。
     */
    fun deleteCloudRightFile(trackId: Long): MediaStoreResponse {
        val context = context
        val instance: MediaCacheManager = MediaCacheManager
        var ret = MediaStoreResponse(Result.NOT_EXISTS)
        if (context != null) {
            val database =
                MusicDatabase.getInstance(context)
            val columns = CloudRightsTable()
            val whereClause = "cloud_rights_track_id = " + trackId
            // Only rights whose download status is 3 are handled. The Long track id is
            // concatenated straight into the clause.
            val whereClause_del = "$whereClause AND cloud_rights_download_status = 3"
            val cloudRights = CloudRightsTable.findRights(database, whereClause_del)
            for (item in cloudRights) {
                val cloudRight = item["cloud_right"] as CloudRight?
                if (cloudRight == null) {
                    continue
                }
                // Set when deleting a file fails for any music row of this right. It decides
                // whether the right is reset afterwards.
                var errorNo = false
                for (detail in MusicTable().queryMusic(
                    database,
                    cloudRight.musicId,
                    cloudRight.trackId
                )) {
                    // The transaction begins before the try, so every exit path, including
                    // continue and return, passes through endTransaction in finally.
                    database.beginTransaction()
                    try {
                        val music = detail["music"] as Music?
                        if (music == null) {
                            // Skipping here leaves the transaction unmarked, but nothing has been
                            // written in it yet.
                            continue
                        }
                        val table: Table = MusicTable()
                        synchronized(table) {
                            table.deleteRows(
                                database,
                                "_id = " + cloudRight.musicId
                            )
                        }
                        val album = music.album
                        // An album row is removed only when no musics still refer to it. For
                        // example, deleting an album's last track gives a count of 0, so the album
                        // row is deleted too.
                        if (album != null) {
                            val countRows = database.countRows(
                                "musics",
                                "album_id = " + album.id
                            )
                            if (countRows < 1) {
                                val albums = AlbumTable()
                                albums.deleteRows(
                                    database,
                                    "_id = " + album.id
                                )
                            }
                        }
                        // In the same way, an artist row is removed only once no album refers to
                        // it.
                        val countRows = database.countRows(
                            "albums",
                            "artist_id = " + music.artist.id
                        )
                        if (countRows < 1) {
                            val artists = ArtistTable()
                            artists.deleteRows(
                                database,
                                "_id = " + music.artist.id
                            )
                        }

                        // Playlist entries are removed only for the logged-in user.
                        PlaylistItems().deleteMusic(
                            database,
                            cloudRight.musicId,
                            AppPreferences.getLoginUserId(context).toLong())

                        // A local right deletes its music content URI. A cloud right deletes the
                        // resource URI only when a resource exists and no my_hits row uses the
                        // track, and in that case the resource row is removed as well. With a hits
                        // count of 2 the content is null and the file is kept.
                        val content: String? = when {
                            cloudRight.isLocal -> music.musicContentUri
                            else -> {
                                val hitsCount = database.countRows(
                                    "my_hits",
                                    "track_id = " + cloudRight.trackId
                                )
                                val cloudResource = cloudRight.cloudResource
                                when (cloudResource) {
                                    null -> null
                                    else -> when (hitsCount) {
                                        0 -> {
                                            val cloudResources = CloudResourceTable()
                                            cloudResources.deleteById(
                                                database,
                                                cloudResource.id
                                            )
                                            cloudResource.contentUri
                                        }
                                        else -> null
                                    }
                                }
                            }
                        }
                        // A null content means there is no file to delete, so the row changes are
                        // committed as they are.
                        when (content) {
                            null -> {
                                database.setTransactionSuccessful()
                                continue
                            }
                            else -> {
                                ret = instance.deleteMediaFile(
                                    context,
                                    content,
                                    cloudRight.isLocal
                                )
                                when (ret.resultCode)
                                {
                                    Result.SUCCESS -> {
                                        // Before Android 11, a deleted local file is also removed
                                        // from MediaStore.
                                        if(!DeviceInfo.isAndroid11OrLater()  && cloudRight.isLocal) {
                                            MediaCacheManager.deleteFromMediaStore(context, content)
                                        }
                                        database.setTransactionSuccessful()
                                        continue
                                    }
                                    // A FAILED result leaves the transaction unmarked, so this
                                    // row's database deletions are rolled back.
                                    Result.FAILED -> errorNo = true
                                    // Returning here rolls back this row through finally, leaves
                                    // the right's columns unchanged and skips any remaining
                                    // rights.
                                    Result.REQUIRE_PERMISSION -> return ret
                                    else -> {
                                        database.setTransactionSuccessful()
                                        continue
                                    }
                                }
                                errorNo = true
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception rolls back only the current row. Rows committed earlier
                        // stay deleted.
                        return MediaStoreResponse(Result.FAILED)
                    } finally {
                        database.endTransaction()
                    }
                }
                // The reset also runs when a right had no music rows, because errorNo then stays
                // false.
                if (!errorNo) {
                    val whereArgs = arrayOfNulls<String>(1)
                    val values = ContentValues()
                    values.put("download_status", 0)
                    values.put("music_id", 0)
                    values.put("cloud_resource_id", 0)
                    whereArgs[0] = (cloudRight.id).toString()
                    when (whereArgs){
                        is Array<*> -> {
                            database.updateRows(
                                "cloud_rights",
                                values,
                                "_id = ?",
                                *whereArgs
                            )
                        }
                    }
                    // ret ends up reflecting only the last right processed. If one right fails and
                    // a later one succeeds, the method returns SUCCESS.
                    ret = MediaStoreResponse(Result.SUCCESS)
                } else {
                    ret = MediaStoreResponse(Result.FAILED)
                }
            }
        }
        // NOT_EXISTS means that no downloaded right matched the track id.
        return ret
    }
}
