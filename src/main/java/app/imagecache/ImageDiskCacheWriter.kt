/*
 * Implements Glide's DiskCache interface on top of ImageDiskCache. put serializes writers per key
 * through the shared KeyLocks. It skips keys already stored and commits an edit only when the
 * writer reports success, aborting it otherwise. get and delete map keys through the safe key
 * generator. clear deletes the whole cache and drops the instance so that it reopens. I/O errors
 * are caught and not rethrown.
 */
package app.imagecache

import app.util.ImageUtils
import app.util.Logger
import com.bumptech.glide.load.Key as CacheKey
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.io.IOException

class ImageDiskCacheWriter(private val diskCache: ImageDiskCache) : DiskCache {

    override fun put(key: CacheKey, writer: DiskCache.Writer) {
        val keyLocks = diskCache.keyLocks
        // Registers this thread on the key's lock entry before locking it
        val entry = synchronized(keyLocks) {
            var lockEntry = keyLocks.locks[key]
            if (lockEntry == null) {
                lockEntry = keyLocks.pool.obtain()
                keyLocks.locks[key] = lockEntry
            }
            lockEntry.count++
            lockEntry
        }
        entry.lock?.lock()
        try {
            val safeHash = diskCache.safeKeyGenerator.getSafeKey(key)
            try {
                val cache = ImageDiskCache.getDiskLruCache(diskCache)
                // An existing entry means an earlier put for this key already finished, so nothing
                // is written; the finally block still releases the key.
                if (cache.get(safeHash) != null) {
                    return
                }

                // DiskLruCache.edit returns null while another edit of the same entry is open,
                // which the per-key lock is meant to rule out.
                val editor = cache.edit(safeHash) ?: throw IllegalStateException("Had two simultaneous puts for: $safeHash")
                var committed = false
                try {
                    val file = editor.getFile(0)
                    // Every type subdirectory is created before writing, because safe keys carry a
                    // type directory prefix.
                    for (type in ImageType.values()) {
                        File(diskCache.directory.toString() + "/" + ImageUtils.imageTypeName(type.value)).let {
                            if (!it.exists()) {
                                it.mkdirs()
                            }
                        }
                    }
                    if (writer.write(file)) {
                        editor.commit()
                        committed = true
                    }
                } finally {
                    // An edit that was not committed is aborted so that the entry does not stay
                    // open for editing; a failing abort is ignored.
                    if (!committed) {
                        try {
                            editor.abort()
                        } catch (e: IOException) {
                        }
                    }
                }
            } catch (e: IOException) {
                val level = Logger.logLevel
            }
        } finally {
            keyLocks.release(key)
        }
    }

    override fun delete(key: CacheKey) {
        val safeKey = diskCache.safeKeyGenerator.getSafeKey(key)
        try {
            ImageDiskCache.getDiskLruCache(diskCache).remove(safeKey)
        } catch (e: IOException) {
            val level = Logger.logLevel
        }
    }

    override fun get(key: CacheKey): File? {
        val safeKey = diskCache.safeKeyGenerator.getSafeKey(key)
        var result: File? = null
        try {
            val cache = ImageDiskCache.getDiskLruCache(diskCache)
            val value = cache.get(safeKey)
            // A miss yields a null snapshot, so null is returned; an I/O error also returns null.
            value?.let { result = it.getFile(0) }
        } catch (e: IOException) {
            val level = Logger.logLevel
        }
        return result
    }

    /** Deletes every cached image and starts an empty cache on the next use. */
    @Synchronized
    override fun clear() {
        try {
            ImageDiskCache.getDiskLruCache(diskCache).delete()
        } catch (e: IOException) {
            val level = Logger.logLevel
        } finally {
            // The field is cleared even if delete threw, so the next getDiskLruCache call opens a
            // fresh cache under the same lock it uses.
            synchronized(diskCache) {
                diskCache.diskLruCache = null
            }
        }
    }
}
