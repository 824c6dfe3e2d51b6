/*
 * Runs playlist backup and restore through the whole app under Robolectric, with the main looper
 * paused and StubServer answering. AppStart.prepare in setUp and AppStart.close in tearDown
 * bracket each test. openMenu reaches the menu by launching HomeActivity as the launcher does and
 * tapping its menu tab. localSong and playlist write rows straight into the database, tap drives
 * the screens with real touch events and then waits through AppStart.await, and songsOf reads the
 * stored playlists back in play order.
 */
package app.hilt

import android.app.Application
import android.content.ContentValues
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.database.MusicDatabase
import app.ui.LoadingDialogFragment
import app.util.AppPreferences
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.StartApp
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.activity.WebPopupActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.repository.PlaylistRepository
import com.ixvano.android.dhits.shared.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StubServer
import java.util.Calendar

/**
 * Playlist backup and restore through the menu, from the app's start: the device's playlists go to
 * the server and come back with their songs; signed out, the backup is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [StartApp.Services::class, StartApp.Services.StopSelf::class, StartApp.Services.StopService::class])
@LooperMode(LooperMode.Mode.PAUSED)
class PlaylistBackupTest {
    /**
     * Application context used for the database, the preferences and the repositories.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set by openMenu; clickMenuRow, shownDialog and both tests read it, so openMenu must run
     * first.
     */
    private lateinit var menu: MenuActivity
    /**
     * A getter, so each use calls getInstance again rather than keeping one reference in the test.
     */
    private val db get() = MusicDatabase.getInstance(app)

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        // Prepared before any activity opens; closed in tearDown before the server stops.
        AppStart.prepare(app)
    }

    @After
    fun tearDown() {
        AppStart.close()
        StubServer.stop()
        // The database outlives the test in this JVM: what the test stored goes.
        for (table in listOf("playlist_items", "playlist", "musics", "albums", "artists", "user")) db.deleteRows(table, null)
    }

    /** The app started from the launcher, and its menu tab. */
    private fun openMenu() {
        // The package's launch intent, passed through AppStart.launch, opens HomeActivity as the
        // launcher would; !! fails the test if the package has none.
        val home = AppStart.open(HomeActivity::class.java, AppStart.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        tap(home.findViewById(R.id.navigation_menu))
        // MenuActivity is opened from the intent HomeActivity started after the tap.
        menu = AppStart.open(MenuActivity::class.java, AppStart.next(home))
    }

    /** A song on the device (a local file), as the library sync stores it. */
    private fun localSong(title: String, artist: String, album: String): Music {
        // The artist and album rows go in first because the song row refers to their ids.
        val artistId = db.insertRow("artists", ContentValues().apply { put("artist", artist) })
        val albumId = db.insertRow("albums", ContentValues().apply { put("album", album); put("artist_id", artistId) })
        val id = db.insertRow("musics", ContentValues().apply {
            put("music", title)
            put("artist_id", artistId)
            put("album_id", albumId)
            // A content URI built from the title, so each song in these tests gets its own URI.
            put("music_content_uri", "content://media/external/audio/media/$title")
        })
        // Only the id is set on the returned Music; every other column stays in the database.
        return Music().apply { this.id = id }
    }

    /** A playlist saved as the playlist editor saves it: its id. */
    private fun playlist(title: String, vararg songs: Music) =
        (PlaylistRepository(app).updatePlaylist(title, null, songs.map { AdapterItem(201).apply { put("music", it) } }) as Result.Success).data

    /**
     * Joins playlist, items and songs ordered by play_order, so the result follows the saved
     * order. An empty list means there is no such playlist or it has no items.
     */
    private fun songsOf(title: String): List<String?> =
        db.queryRows(
            "SELECT musics.music FROM playlist JOIN playlist_items ON playlist_items.playlist_id = playlist._id" +
                " JOIN musics ON musics._id = playlist_items.music_id WHERE playlist.playlist = ? ORDER BY play_order",
            title
        ).map { it?.get("music") }

    /** Taps the middle of a view as a finger does (taps closer than a second apart are dropped: DisplayUtils.allowClick). */
    private fun tap(view: View) {
        // 1.1 s of real time puts this tap more than a second after the last one, so it is not
        // dropped.
        Thread.sleep(1100)
        // Waits for the view to be shown and laid out, since with zero width the computed centre
        // would fall on its left edge.
        AppStart.await("the view on screen") { view.isShown && view.width > 0 }
        // Window coordinates, because the events are dispatched from the root view.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // DOWN and UP share one time, so the pair reads as a tap and not a press held down.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        // Awaits a condition that already holds, so every tap ends with one pass through
        // AppStart.await.
        AppStart.await("the tap taken") { true }
    }

    private fun clickMenuRow(text: Int) {
        // Only laid-out children are searched; the await returns the first row whose text1
        // matches.
        val list = (menu.getActiveFragment() as ContextFragmentBase).binding.toolbarBinding.recyclerView
        tap(AppStart.await("the menu's rows") {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(android.R.id.text1).text == app.getString(text) }
        })
    }

    /** The alert dialog on screen. */
    private fun shownDialog(): AlertDialog = AppStart.await("a dialog") {
        // The latest showing AlertDialog among the dialog fragments; a null result keeps the await
        // going.
        menu.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .lastOrNull { it.dialog?.isShowing == true && it.dialog is AlertDialog }?.dialog as AlertDialog?
    }

    /**
     * Throws if the dialog has no message view.
     */
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The shown view with this text under root. */
    private fun shown(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        // Depth-first search that returns the first shown match in child order.
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun playlistsBackedUpAndRestoredComeBackWithTheirSongs() {
        // Signed in as demo, with the contract status set, before the app starts.
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        StubServer.setContractStatus("demo", 3)
        openMenu()
        val a = localSong("Morning", "Aki", "First")
        val b = localSong("Evening", "Aki", "First")
        val c = localSong("Night", "Ren", "Second")
        // Drive runs past the server's first page of songs (50 a page).
        val more = (1..50).map { "Track $it" }
        // Drive gets 53 songs: Morning, Evening and Night, then Track 1 to Track 50, which is more
        // than one 50-song page.
        playlist("Drive", a, b, c, *more.map { localSong(it, "Ren", "Second") }.toTypedArray())
        // Only Sleep's id is kept, because Sleep is deleted after the backup.
        val sleep = playlist("Sleep", c)

        clickMenuRow(R.string.menu_playlist_backup_and_restore)
        val screen = menu.getActiveFragment() as PlaylistBackupFragment
        tap(screen.binding.actionLayout)
        val backup = menu.getActiveFragment() as MyPlaylistServerBackupFragment
        tap(backup.binding.buttonOk)
        tap(shownDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        // The loading screen tells the backup is done, with its close button.
        val loading = AppStart.await("the backup done") {
            menu.supportFragmentManager.fragments.filterIsInstance<LoadingDialogFragment>().singleOrNull()?.requireView()
                ?.takeIf { shown(it, app.getString(R.string.loading_text_backup_complete)) != null }
        }
        // The close button is found by its text; the cast fails if that view is not a Button.
        tap(shown(loading, app.getString(R.string.button_close)) as Button)
        AppStart.await("the backup list") { menu.getActiveFragment() is BackupListFragment }

        // A playlist deleted after the backup comes back from the server with the other; the
        // restore row of the backup screen leads to them.
        PlaylistRepository(app).deletePlaylist(sleep)
        // Pops the back stack until the backup screen is active again, compared by identity.
        while (menu.getActiveFragment() !== screen) menu.supportFragmentManager.popBackStackImmediate()
        tap(screen.requireView().findViewById(R.id.layout_my_playlist_restore))
        // Waits for the restore list to have exactly two rows.
        val list = AppStart.await("the backup list") { (menu.getActiveFragment() as? BackupListFragment)?.takeIf { it.binding.recyclerView.adapter?.itemCount == 2 } }
        // The third text must start with the current year followed by a slash; the assertion
        // message is the text itself.
        assertTrue(list.binding.thirdText.text.toString(), list.binding.thirdText.text.startsWith("${Calendar.getInstance().get(Calendar.YEAR)}/"))
        tap(list.binding.actionButton)
        val confirm = shownDialog()
        assertEquals(app.getString(R.string.dialog_message_confirm_restore), confirm.message())
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE))
        // Waits until the view model has left its empty state and Sleep, deleted earlier, has
        // songs again.
        AppStart.await("the playlists restored") { list.viewModel.emptyStateLive.value == false && songsOf("Sleep").isNotEmpty() }
        // All 53 songs come back in saved order, including those past the first page of 50.
        assertEquals(listOf("Morning", "Evening", "Night") + more, songsOf("Drive"))
        assertEquals(listOf("Night"), songsOf("Sleep"))

        // The last row opens the page on how backup works.
        menu.supportFragmentManager.popBackStackImmediate()
        // Back on the backup screen, the tutorial row starts WebPopupActivity.
        tap(screen.requireView().findViewById(R.id.layout_my_playlist_backup_tutorial))
        assertEquals(WebPopupActivity::class.java.name, AppStart.next(menu).component?.className)
    }

    @Test
    fun signedOutTheBackupIsRefused() {
        // No session key is saved in this test, unlike the first one.
        openMenu()
        playlist("Drive", localSong("Morning", "Aki", "First"))
        clickMenuRow(R.string.menu_playlist_backup_and_restore)
        tap((menu.getActiveFragment() as PlaylistBackupFragment).binding.actionLayout)
        val backup = menu.getActiveFragment() as MyPlaylistServerBackupFragment
        tap(backup.binding.buttonOk)
        val dialog = shownDialog()
        assertEquals(app.getString(R.string.dialog_message_error_backup_restore_not_login), dialog.message())
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        // After the refusal the loading state is not true and the OK button is still visible.
        assertFalse(backup.serverManageViewModel.loadingStateLive.value == true)
        assertEquals(View.VISIBLE, backup.binding.buttonOk.visibility)
    }
}
