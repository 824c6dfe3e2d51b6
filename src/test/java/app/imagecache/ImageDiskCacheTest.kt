/*
 * Writes an image through ImageDiskCacheWriter over an ImageDiskCache in a temp directory. The
 * test checks that the key's type picks a subdirectory named for it, that get finds the written
 * file, that the same url under another type misses, and that delete removes the file but keeps
 * its type directory.
 */
package app.imagecache

import android.app.Application
import app.util.ImageUtils
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageDiskCacheTest {

    @Test
    fun imagesAreFiledUnderTheirTypeAndFoundAgain() {
        val dir = Files.createTempDirectory("images").toFile()
        val cache = ImageDiskCacheWriter(ImageDiskCache(dir))
        val jacket = ImageUtils.ImageCacheKey("https://img.example/a.png", ImageUtils.imageTypeName(2))
        val video = ImageUtils.ImageCacheKey("https://img.example/a.png", ImageUtils.imageTypeName(4))

        // The block writes the bytes into the file it is given and returns true.
        cache.put(jacket) { file -> file.writeText("jacket bytes"); true }

        val stored = cache.get(jacket)!!
        assertEquals("jacket bytes", stored.readText())
        // The entry lives in a folder for its type under the cache root, not in the root itself.
        assertEquals(File(dir, "jacket"), stored.parentFile)
        // The same url as another type is another entry.
        assertNull(cache.get(video))

        cache.delete(jacket)
        assertNull(cache.get(jacket))
        assertTrue(File(dir, "jacket").isDirectory)
    }
}
