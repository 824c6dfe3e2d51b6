/*
 * Manages cached track files and local media on disk. cleanupCloudCache evicts the least recently
 * played cached cloud resources and their database rows. It stops once the cache total is below
 * the preference limit and free storage is above 60 MB. deleteMediaFile removes a file either
 * through MediaStore or directly, and reports the outcome as a MediaStoreResponse. Other helpers
 * manage the private .contents directory, whose temp-prefixed files clearContentsDir deletes, and
 * extract album art that writeBytesToFile can store at the path built by getAlbumThumbPath.
 */
package app.util

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.Audio
import android.provider.MediaStore.Audio.Media
import androidx.loader.content.CursorLoader
import app.database.BaseDatabase
import app.database.CloudResourceTable
import app.database.MusicDatabase
import app.database.RadioDownload
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.MediaStoreResponse
import com.ixvano.android.dhits.data.MediaStoreResponse.Result
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.util.Locale
import jp.alvono.android.lib.recometalibrary.AlvoNoMediaMetadataRetrieverWrapper

object MediaCacheManager {
    private val logTag = MediaCacheManager::class.java.simpleName

    /**
     * 配信楽曲キャッシュのクリーンアップ
     */
    @JvmStatic
    fun cleanupCloudCache(context: Context) {
        val db = MusicDatabase.getInstance(context)
        var cacheLimit = BigDecimal(AppPreferences.getProgramCacheSize(context).bytes)
        // This holds the current free storage size, not a limit. It is compared against the 60 MB
        // threshold in the loop condition.
        var cacheStorageLimit = NetworkUtils.getFreeStorageSize(context)

        // キャッシュ合計が上限未満かつ空き容量が 60MB を超えるまで削除する
        var totalRadioDownLoadSize = CloudResourceTable.sumRadioDownloadSize(db)
        // Free space is read before the loop and re-read after each deletion. The loop continues
        // while it is at or below 60 MB (62,914,560 bytes).
        while (totalRadioDownLoadSize >= cacheLimit
            || cacheStorageLimit <= 60 * 1024 * 1024
        ) {
            // 最も古く再生された楽曲を取得
            val query = "SELECT  cloud_resource.* FROM cloud_resource INNER JOIN radio_download ON cloud_resource.track_id = radio_download.track_id ORDER BY radio_download.play_timestamp LIMIT 1"
            // The inner join means only cloud resources that also have a radio_download row can be
            // evicted, oldest play_timestamp first and one row per pass.
            val res = db.query(query)
            val rows = BaseDatabase.toRowList(res)
            // キャッシュがない場合
            if (rows.size < 1) {
                // When there is nothing left to evict, the loop ends even if the total is still
                // over the limit or free space is still low.
                break
            }
            val entry = rows[0]
            // nullの場合 エラー回避で処理抜ける
            if (entry == null) {
                break
            }
            val resources = CloudResource(entry)
            // リソース情報が取得できない場合エラー回避で処理抜ける
            val resContentUri = resources.contentUri
            // contentUri is used as a plain file path for deletion, so a row without one stops the
            // whole cleanup.
            if (resContentUri == null) {
                break
            }
            // コンテンツの削除
            if (deleteFilePath(resContentUri) || !File(resContentUri).exists()) {
                // The rows are removed both when the file was deleted and when it is already
                // missing. This lets the next pass select the next-oldest track instead of the
                // same one again.
                CloudResourceTable().deleteById(db, resources.id)
                RadioDownload().deleteByCloudResource(db, resources.id)
                ALog.d(
                    logTag, "Delete EXPIRED: " + resources.trackId
                            + " : " + resources.contentUri
                )
            } else {
                // 削除できない場合は処理を抜ける
                break
            }
            // 容量更新
            totalRadioDownLoadSize = CloudResourceTable.sumRadioDownloadSize(db)
            // Both values are re-read after each eviction, and the loop ends only when both
            // conditions clear. For example, with a 500 MB limit, 520 MB cached and 100 MB free,
            // evicting a 30 MB track leaves 490 MB cached and 130 MB free, so the loop stops.
            cacheStorageLimit = NetworkUtils.getFreeStorageSize(context)
        }
    }

    @JvmStatic
    fun getAlbumThumbPath(context: Context, albumId: Long?): String {
        // The thumbnail goes under the external Pictures directory, or under internal filesDir
        // when external storage is unavailable.
        var fileDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (fileDir == null) {
            fileDir = context.filesDir
        }

        // The album id is zero-padded to at least five digits but never truncated. For example, 42
        // gives albumthumbs/RC00042, and 123456 gives RC123456.
        return (fileDir!!.path
                + "/albumthumbs/RC"
                + String.format(Locale.getDefault(), "%05d", albumId))
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean {
        // The result of File.delete is returned unchanged. It is false both for a failed delete
        // and for a file that does not exist.
        val deleted = file.delete()
        if (deleted) {
            ALog.d(logTag, "deleted: " + file.path)
        } else {
            ALog.d(logTag, "delete failed: " + file.path)
        }
        return deleted
    }


    @JvmStatic
    fun deleteFilePath(filepath: String?): Boolean {
        val file = File(filepath)
        return deleteFile(file)
    }

    /**
     * This path applies only on Android 11 or later when the caller asks for a MediaStore update.
     * Otherwise the file is deleted directly.
     */
    fun deleteMediaFile(
        context: Context,
        filePath: String,
        needUpdateMediaStore: Boolean
    ): MediaStoreResponse {
        if (DeviceInfo.isAndroid11OrLater() && needUpdateMediaStore) {
            val collection: Uri? = Audio.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(Media._ID, Media.DATA)
            val selection = Media.DATA + " = ?"
            val selectionArgs = arrayOf<String?>(filePath)
            var cursor: Cursor? = null
            var targetUri: Uri? = null
            try {
                // The MediaStore audio row is looked up by its DATA path, and only the first
                // match's _ID is used. A query exception is swallowed, so targetUri stays null and
                // the result is FAILED.
                cursor = context.getContentResolver().query(
                    collection!!, projection, selection, selectionArgs,
                    null
                )
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    val columnIndex = cursor.getColumnIndexOrThrow(Media._ID)
                    val idTarget = cursor.getLong(columnIndex)
                    targetUri = ContentUris.withAppendedId(collection, idTarget)
                }
            } catch (e: Exception) {
            } finally {
                NetworkUtils.closeCursor(cursor, logTag)
            }
            try {
                if (targetUri != null) {
                    val rDelete = context
                        .getContentResolver()
                        .delete(targetUri, null, null)
                    if (rDelete > 0) {
                        return MediaStoreResponse(Result.SUCCESS)
                    }
                }
            } catch (e: RecoverableSecurityException) {
                // REQUIRE_PERMISSION carries the target Uri and the exception, so the caller can
                // ask the user for consent and retry.
                return MediaStoreResponse(Result.REQUIRE_PERMISSION, targetUri, e)
            }
            // This FAILED covers three cases: no matching row, a delete that removed zero rows,
            // and an earlier query failure. NOT_EXISTS is reported only on the direct-file path.
            return MediaStoreResponse(Result.FAILED)
        } else {
            val file = File(filePath)
            if (file.exists()) {
                return if (file.delete()) {
                    MediaStoreResponse(Result.SUCCESS)
                } else {
                    MediaStoreResponse(Result.FAILED)
                }
            }
            return MediaStoreResponse(Result.NOT_EXISTS)
        }
    }

    fun deleteFromMediaStore(context: Context, path: String) {
        val projection = arrayOf(Audio.Media._ID, Audio.Media.DATA)
        val selection = Audio.Media.DATA + " = ?"
        val selectionArgs = arrayOf<String?>(path)
        val loader = CursorLoader(
            context,
            Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        // loadInBackground runs the query synchronously on the calling thread, so this must not be
        // called on the main thread.
        val cursor = loader.loadInBackground()
        try {
            if (cursor != null && cursor.count != 0) {
                cursor.moveToFirst()
                val idTarget =
                    cursor.getLong(cursor.getColumnIndexOrThrow(Audio.Media._ID))
                val uri = ContentUris.appendId(
                    Audio.Media.EXTERNAL_CONTENT_URI.buildUpon(),
                    idTarget
                ).build()
                // Only the first matching row is deleted. Exceptions from delete are not caught
                // here and propagate, but the finally block still closes the cursor.
                context.getContentResolver().delete(uri, null, null)
                ALog.d(logTag, "media file deleted: $path")
            }
        } finally {
            NetworkUtils.closeCursor(cursor, logTag)
        }
    }

    /*
     * 変換ファイルのクリア
     */
    @JvmStatic
    fun clearContentsDir(context: Context) {
        //検索条件:プレフィクスのみ指定
        val contentsDir = getContentsDir(context)
        if (contentsDir.isDirectory) {
            // Only names starting with "temp" are listed, so other files in .contents are kept.
            val filter = PrefixFilenameFilter()
            val delFiles: Array<String?> = contentsDir.list(filter)!!
            for (i in delFiles.indices) {
                // 1つでも削除できない場合は次のファイルを処理する(全体処理は有効)
                deleteFile(File(contentsDir, delFiles[i]!!))
            }
        }
    }

    /*
     * 変換ファイル用のストレージ取得
     */
    @JvmStatic
    fun getContentsDir(context: Context): File {
        // The directory lives in internal storage and is created on first use; the mkdirs result
        // is not checked.
        val contentsDir = File(context.getFilesDir(), ".contents")
        if (!contentsDir.exists()) {
            contentsDir.mkdirs()
        }
        // ownerOnly=false grants execute permission to everyone, and this is re-applied on every
        // call, even when the directory already exists.
        contentsDir.setExecutable(true, false)
        return contentsDir
    }

    /* ファイルからジャケットイメージを取得する */
    @JvmStatic
    fun extractAlbumArt(context: Context, filename: String): ByteArray? {
        var thumbnail: ByteArray? = null
        var rmmr: AlvoNoMediaMetadataRetrieverWrapper? = null
        try {
            rmmr = AlvoNoMediaMetadataRetrieverWrapper(context)
            rmmr.setDataSource(filename)
            thumbnail = rmmr.getAlbumArt()
        } finally {
            // This finally block runs even when setDataSource or getAlbumArt throws, so the
            // retriever is always released. The exception itself still propagates to the caller.
            if (null == thumbnail || 0 == thumbnail.size) {
                ALog.d(logTag, "failed to get album art")
            }
            rmmr?.release()
        }
        return thumbnail
    }

    /* バイト配列からファイルを作成する
     * 指定したファイルが既に存在する場合は何もしない
     * 保存先のパスが存在しない場合は作成する
     * バイト配列が空の場合は何もしない */
    @JvmStatic
    fun writeBytesToFile(filename: String, objects: ByteArray) {
        // An empty array creates no file, so a missing cache file can mean either no art or a
        // failed write.
        if (objects.isEmpty()) {
            return
        }

        var outputStream: FileOutputStream? = null
        try {
            // create path
            val album_filepath = File(filename).parentFile
            if (!album_filepath.exists()) {
                album_filepath.mkdirs()
            }
            val albumCache = File(filename)
            // createNewFile returns false when the file already exists, so an existing cache file
            // is never overwritten.
            if (!albumCache.createNewFile()) {
                ALog.d(logTag, "failed to create file: $filename")
                return
            }
            // create cache file
            outputStream = FileOutputStream(albumCache)
            outputStream.write(objects)
            outputStream.flush()
            outputStream.close()
            // Setting the stream to null after a successful close stops the finally block from
            // closing it again. After an IOException the stream is still set, so finally closes
            // it.
            outputStream = null
        } catch (ioe: IOException) {
            ALog.d(logTag, "failed to write cache:$filename, $ioe")
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close()
                } catch (cacheFileCloseException: IOException) {
                }
            }
        }
    }
}
