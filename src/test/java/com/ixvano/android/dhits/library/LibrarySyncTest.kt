/*
 * Fills a FakeMediaStore with one artist, one album and songs backed by small files. It then runs
 * the same two-step sync_library work chain and checks the library repository, the artist view
 * model and the search use case. Each sync waits, idling the main looper, until both workers of
 * the unique work report SUCCEEDED. The tests cover a normal import, a title containing a dollar
 * sign, a song removed between syncs and a song whose file is absent.
 */
package com.ixvano.android.dhits.library

import android.app.Application
import android.content.ContentValues
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.database.MusicDatabase
import app.domain.LibraryArtistHolder
import app.domain.SearchUseCase
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.repository.LibraryArtistRepository
import com.ixvano.android.dhits.data.repository.LibraryMusicRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import com.ixvano.android.dhits.data.repository.SearchRepository
import com.ixvano.android.dhits.library.worker.CreateAlbumArtWorker
import com.ixvano.android.dhits.library.worker.SyncLibraryWorker
import com.ixvano.android.dhits.ui.viewmodel.LibraryArtistViewModel
import helper.AppHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The local library: songs in the device's MediaStore reach the app's tables through the sync
 * work (sync_library: SyncLibraryWorker, then CreateAlbumArtWorker), and from there the library
 * lists and the library search.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibrarySyncTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var store: FakeMediaStore

    @Before
    fun setUp() {
        // WorkManager can be initialized only once per process, so the guard lets later tests
        // reuse the instance the first test set up.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        }
        // Registering under MediaStore.AUTHORITY makes the app's resolver calls on MediaStore URIs
        // reach this store.
        store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        store.insert(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, values("_id" to 11, "artist" to "Sora Band"))
        store.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values("_id" to 21, "album" to "Weather", "artist" to "Sora Band"))
        // Track numbers are passed as strings because the media table stores track as TEXT.
        addSong(31, "Blue Sky", "1")
        addSong(32, "Green Field", "2")
    }

    private fun values(vararg pairs: Pair<String, Any?>) = ContentValues().apply {
        // Only Int and String values are put. Any other value, including null, is stored as SQL
        // NULL.
        for ((k, v) in pairs) when (v) {
            is Int -> put(k, v)
            is String -> put(k, v)
            else -> putNull(k)
        }
    }

    private fun addSong(id: Int, title: String, track: String, onDisk: Boolean = true): File {
        // The file is named after the song id in filesDir, and its path goes into _data. With
        // onDisk false, the path is recorded but no file is written.
        val file = File(context.filesDir, "$id.mp3")
        if (onDisk) file.writeBytes(ByteArray(16))
        store.insert(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            values(
                "_id" to id, "title" to title, "artist_id" to 11, "artist" to "Sora Band", "album_id" to 21,
                "album" to "Weather", "duration" to 180000, "track" to track, "_data" to file.path, "is_music" to 1
            )
        )
        return file
    }

    /** The same unique work SyncService enqueues, waited for until both workers finish. */
    private fun syncLibrary() {
        val workManager = WorkManager.getInstance(context)
        // With KEEP, an enqueue made while sync_library work is still unfinished adds nothing.
        workManager.beginUniqueWork(
            "sync_library", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(SyncLibraryWorker::class.java).build()
        ).then(OneTimeWorkRequest.Builder(CreateAlbumArtWorker::class.java).build()).enqueue()
        // Waits up to 20 s, polling every 20 ms. Idling the main looper each round lets anything
        // the workers post there run.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            val infos = workManager.getWorkInfosForUniqueWork("sync_library").get()
            // Both the SyncLibraryWorker and CreateAlbumArtWorker entries must be SUCCEEDED. A
            // failed or cancelled worker keeps the loop going until the timeout error.
            if (infos.size == 2 && infos.all { it.state == WorkInfo.State.SUCCEEDED }) return
            Thread.sleep(20)
        }
        throw AssertionError("sync_library did not finish")
    }

    /**
     * Rows without a Music under the "music" key are dropped by mapNotNull.
     */
    private fun localMusics(): List<Music> =
        LibraryMusicRepository(context).getMusics().mapNotNull { it["music"] as Music? }

    @Test
    fun syncedSongsShowInTheArtistListAndAreFoundBySearch() {
        syncLibrary()

        assertEquals(listOf("Blue Sky", "Green Field"), localMusics().mapNotNull { it.title }.sorted())

        // The library's artist list, as its screen loads it.
        val model = LibraryArtistViewModel(LibraryArtistHolder(LibraryArtistRepository(context)), AppHelper(context))
        // The result arrives later in artistData, so the loop below idles the main looper until it
        // is set or 10 s pass.
        model.reqProgramListAll()
        val deadline = System.currentTimeMillis() + 10_000
        while (model.artistData.value == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        val data = model.artistData.value!!
        assertTrue(data.hasItem)
        assertEquals(listOf("Sora Band"), data.list.map { (it["artist"] as Artist).name })

        // The library search finds a song by part of its title, in any letter case.
        val found = runBlocking {
            // searchAll is a suspend call, run here with runBlocking; the query "blue" is
            // lowercase while the stored title starts with a capital.
            SearchUseCase(ResourcesRepository(context), SearchRepository(context)).searchAll("blue")
        }
        val songs = found.filter { it.type == 287 }.map { (it["music"] as Music).title }
        assertEquals(listOf("Blue Sky"), songs)
    }

    @Test
    fun aSongWithADollarSignIsFoundBySearchingForIt() {
        // The escaped dollar sign is literal, so the stored title is Ca$h and the search query is
        // a$h.
        addSong(33, "Ca\$h", "3")
        syncLibrary()

        val found = runBlocking {
            SearchUseCase(ResourcesRepository(context), SearchRepository(context)).searchAll("a\$h")
        }
        assertEquals(listOf("Ca\$h"), found.filter { it.type == 287 }.map { (it["music"] as Music).title })
    }

    @Test
    fun aSongGoneFromTheDeviceLeavesTheLibraryOnTheNextSync() {
        syncLibrary()
        // Song 32 is removed only from the device store. The app's tables still hold it until the
        // next sync.
        store.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id = ?", arrayOf("32"))
        // pruneWork removes the finished first run, so the second sync's wait sees only its own
        // two work entries.
        WorkManager.getInstance(context).pruneWork().result.get()
        syncLibrary()

        assertEquals(listOf("Blue Sky"), localMusics().map { it.title })
    }

    @Test
    fun aSongWhoseFileIsMissingIsNotImported() {
        // Ghost Track is listed in MediaStore with a _data path, but no file exists at that path.
        addSong(33, "Ghost Track", "3", onDisk = false)
        syncLibrary()

        assertEquals(listOf("Blue Sky", "Green Field"), localMusics().mapNotNull { it.title }.sorted())
        // The musics table is checked directly, so the song must be missing from storage as well
        // as from the repository's list.
        assertEquals(0, MusicDatabase.getInstance(context).countRows("musics", "music = ?", "Ghost Track"))
    }
}
