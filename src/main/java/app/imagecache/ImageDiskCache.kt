/*
 * Holds the shared state of a disk image cache built on DiskLruCache: its directory, a 30 MiB size
 * limit, the lazily opened cache, per-key locks and a key-to-file-name generator.
 * ImageDiskCacheWriter reads these fields directly. A file name is the SHA-256 hex of the key's
 * disk-cache bytes, prefixed with an image-type directory name.
 */
package app.imagecache

import app.util.ImageUtils
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.Key as CacheKey
import com.bumptech.glide.util.LruCache
import com.bumptech.glide.util.Util
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ImageDiskCache(val directory: File) {
    val maxSize: Int = 31457280 // 30 MiB
    /**
     * Null until getDiskLruCache first opens it, and set back to null by clear so that the next
     * use reopens it.
     */
    var diskLruCache: DiskLruCache? = null
    val keyLocks = KeyLocks()
    val safeKeyGenerator = SafeKeyGenerator()

    companion object {
        // Opens the disk cache lazily on first use
        @JvmStatic
        @Throws(IOException::class)
        fun getDiskLruCache(cache: ImageDiskCache): DiskLruCache {
            // Locking on the cache object means concurrent first calls open only one instance;
            // clear resets the field under the same lock.
            synchronized(cache) {
                if (cache.diskLruCache == null) {
                    // Version 1 with one value per entry, so each entry is a single file read and
                    // written at index 0.
                    cache.diskLruCache = DiskLruCache.open(cache.directory, 1, 1, cache.maxSize.toLong())
                }
                return cache.diskLruCache!!
            }
        }
    }

    inner class SafeKeyGenerator {
        /**
         * Remembers the computed names of up to 1000 keys so that repeated lookups skip hashing.
         */
        val loadIdToSafeHash = LruCache<CacheKey, String>(1000)

        // Picks the image type directory named in the key, or the default one
        fun buildPathPrefix(key: CacheKey): String {
            // For a key string "a:ImageType:b", the parts are "a" and "b". A part equal to a type
            // name selects that directory, and the last match wins. With no match, the name for
            // type value 4 is used.
            val parts = key.toString().split(Regex(":ImageType:")).dropLastWhile { it.isEmpty() }.toTypedArray()
            var prefixer = ImageUtils.imageTypeName(4) + "/"

            for (s in parts) {
                for (type in ImageType.values()) {
                    val name = ImageUtils.imageTypeName(type.value)
                    if (s == name) {
                        prefixer = name + "/"
                    }
                }
            }
            return prefixer
        }

        fun getSafeKey(key: CacheKey): String? {
            var safeKey: String?
            synchronized(loadIdToSafeHash) {
                safeKey = loadIdToSafeHash.get(key)
            }
            if (safeKey == null) {
                try {
                    val digest = MessageDigest.getInstance("SHA-256")
                    key.updateDiskCacheKey(digest)
                    safeKey = Util.sha256BytesToHex(digest.digest())
                    // The prefix puts a slash into the name, so the entry's file sits in a type
                    // subdirectory of the cache directory.
                    safeKey = buildPathPrefix(key) + safeKey
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }

                synchronized(loadIdToSafeHash) {
                    loadIdToSafeHash.put(key, safeKey)
                }
            }
            return safeKey
        }
    }
}
