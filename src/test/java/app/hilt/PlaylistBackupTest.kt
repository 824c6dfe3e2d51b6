package app.hilt

import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.database.MusicDatabase
import app.http.callbacks.MyPlaylistClient
import app.ui.LoadingDialogFragment
import app.util.AppPreferences
import com.google.firebase.provider.FirebaseInitProvider
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.repository.PlaylistRepository
import com.ixvano.android.dhits.http.response.MyPlaylistResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/**
 * Playlist backup and restore through the menu: the device's playlists go to the server and come
 * back with their songs; signed out, the backup is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner::class)
class PlaylistBackupTest {

    private lateinit var activity: MenuActivity
    private lateinit var db: MusicDatabase

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        // As Android does at the process's start: the manifest's Firebase start-up provider.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.ixvano.android.dhits.firebaseinitprovider")
        activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        db = MusicDatabase.getInstance(activity)
        idle()
    }

    @After
    fun tearDown() {
        StubServer.stop()
        // The database outlives the test in this JVM: what the test stored goes.
        for (table in listOf("playlist_items", "playlist", "musics", "albums", "artists", "user")) db.deleteRows(table, null)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** Lets the main looper and the app's background work run until done() or 20 s. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    private fun signIn() {
        AppPreferences.saveSessionKey(activity, StubServer.signIn("demo"))
        // Any answer of the server tells the app who is signed in.
        backups()
    }

    /** The backups the server lists, asked off the main thread while the main looper runs. */
    private fun backups(): List<*> {
        val result = AtomicReference<Any>()
        Thread {
            result.set(try { runBlocking { MyPlaylistClient(activity).getMyPlaylistBackupList(0L) }.getOrThrow() } catch (e: Throwable) { e })
        }.start()
        waitUntil { result.get() != null }
        (result.get() as? Throwable)?.let { throw it }
        return (result.get() as MyPlaylistResponse.MyPlaylistBackupList).myPlaylistList
    }

    /** A song on the device (a local file), as the library sync stores it. */
    private fun localSong(title: String, artist: String, album: String): Music {
        val artistId = db.insertRow("artists", ContentValues().apply { put("artist", artist) })
        val albumId = db.insertRow("albums", ContentValues().apply { put("album", album); put("artist_id", artistId) })
        val id = db.insertRow("musics", ContentValues().apply {
            put("music", title)
            put("artist_id", artistId)
            put("album_id", albumId)
            put("music_content_uri", "content://media/external/audio/media/$title")
        })
        return Music().apply { this.id = id }
    }

    /** A playlist saved as the playlist editor saves it. */
    private fun playlist(title: String, vararg songs: Music) =
        PlaylistRepository(activity).updatePlaylist(title, null, songs.map { AdapterItem(201).apply { put("music", it) } })

    private fun songsOf(title: String): List<String?> =
        db.queryRows(
            "SELECT musics.music FROM playlist JOIN playlist_items ON playlist_items.playlist_id = playlist._id" +
                " JOIN musics ON musics._id = playlist_items.music_id WHERE playlist.playlist = ? ORDER BY play_order",
            title
        ).map { it?.get("music") }

    private fun clickMenuRow(text: Int) {
        val menu = activity.getActiveFragment() as ContextFragmentBase
        val list: RecyclerView = menu.binding.toolbarBinding.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.text1).text == activity.getString(text) }
            .performClick()
        idle()
    }

    /** Taps a view; taps closer than a second apart are dropped (DisplayUtils.allowClick). */
    private fun tap(view: View) {
        Thread.sleep(1100)
        view.performClick()
        idle()
    }

    /** The alert dialog of the dialog fragment on screen. */
    private fun shownDialog(): AlertDialog {
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .last { it.dialog?.isShowing == true }
        return fragment.dialog as AlertDialog
    }

    private fun openServerBackup(): MyPlaylistServerBackupFragment {
        clickMenuRow(R.string.menu_playlist_backup_and_restore)
        (activity.getActiveFragment() as PlaylistBackupFragment).binding.actionLayout.performClick()
        idle()
        return activity.getActiveFragment() as MyPlaylistServerBackupFragment
    }

    @Test
    fun playlistsBackedUpAndRestoredComeBackWithTheirSongs() {
        signIn()
        val a = localSong("Morning", "Aki", "First")
        val b = localSong("Evening", "Aki", "First")
        val c = localSong("Night", "Ren", "Second")
        playlist("Drive", a, b, c)
        playlist("Sleep", c)

        val backup = openServerBackup()
        tap(backup.binding.buttonOk)
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The loading screen shows while the backup runs and stays with its close button when done.
        val loadings = { activity.supportFragmentManager.fragments.filterIsInstance<LoadingDialogFragment>() }
        waitUntil { loadings().isNotEmpty() && backup.serverManageViewModel.loadingStateLive.value == false }

        // The loading screen's close button leads to the backups on the server.
        val loading = loadings().single()
        tap(button(loading.requireView(), activity.getString(R.string.button_close))!!)
        waitUntil { activity.getActiveFragment() is BackupListFragment }
        val list = activity.getActiveFragment() as BackupListFragment
        waitUntil { list.binding.recyclerView.adapter?.itemCount == 2 }

        // The device loses its playlists, then gets them back from the server.
        db.deleteRows("playlist_items", "1 = 1")
        db.deleteRows("playlist", "1 = 1")
        tap(list.binding.actionButton)
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.viewModel.emptyStateLive.value == false && songsOf("Drive").isNotEmpty() }

        assertEquals(listOf("Morning", "Evening", "Night"), songsOf("Drive"))
        assertEquals(listOf("Night"), songsOf("Sleep"))
    }

    /** The shown button with this text under root. */
    private fun button(root: View, text: String): Button? = when {
        root is Button && root.text.toString() == text && root.visibility == View.VISIBLE -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { button(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun signedOutTheBackupIsRefused() {
        playlist("Drive", localSong("Morning", "Aki", "First"))
        val backup = openServerBackup()
        tap(backup.binding.buttonOk)
        val dialog = shownDialog()
        assertEquals(activity.getString(R.string.dialog_message_error_backup_restore_not_login),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(backup.serverManageViewModel.loadingStateLive.value == true)
        assertEquals(View.VISIBLE, backup.binding.buttonOk.visibility)
        // Nothing reached the server: once signed in, there is no backup there.
        signIn()
        assertTrue(backups().isEmpty())
    }
}
