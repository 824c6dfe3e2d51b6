/*
 * Opens PlayActivity with a host extra under Robolectric and checks the library pages it shows,
 * against StubServer and, for the local library, a FakeMediaStore provider. Server state is set up
 * before the page opens, with a session key from StubServer.signIn, favourites through
 * FavoriteClient or posts through ApiClient.postJsonSync. Some tests undo that state at the end.
 * Pages nested in child fragment managers are found by walking every fragment, and until polls the
 * main looper with short sleeps while requests finish on other threads. openSynced fills the media
 * store, starts SyncService by hand and waits for the sync_library work to succeed before any page
 * reads the synced songs.
 */
package app.ui.callbacks

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.adapter.ItemAdapter
import app.adapter.PlaylistEditAdapter
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.ApiClient
import app.http.callbacks.FavoriteClient
import app.ui.ArtistDetailFragment
import app.ui.VideoProgramPageFragment
import app.ui.RecommendArtistFragment
import app.database.MusicDatabase
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayActivity
import com.ixvano.android.dhits.activity.PlaylistEditActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.data.outline.Artist as OutlineArtist
import com.ixvano.android.dhits.library.FakeMediaStore
import com.ixvano.android.dhits.library.SyncService
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The Library tab's favourites, play history and local library pages, opened as the tab's deep links open them,
 * against the API server stand-in and a device MediaStore.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryTabTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var activity: PlayActivity
    /**
     * Kept so the playlist test can pause and resume the activity after the editor closes.
     */
    private lateinit var controller: ActivityController<PlayActivity>

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        AppPreferences.store.putBoolean(context, "gcm_enable", false)
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    private fun idle() {
        // Twice the idling of the other helpers' loops: 200 ms of looper time for each poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** Waits (running the main looper) until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        // The condition is checked before any idling, so one that already holds returns at once;
        // the deadline is checked only after a failed check.
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError(what)
            idle()
            Thread.sleep(20)
        }
    }

    private fun open(host: String) {
        // The host extra chooses the page, as the tab's deep links pass it: favorite, library,
        // playlist or followartist here.
        val intent = Intent(context, PlayActivity::class.java).putExtra("host", host)
        controller = Robolectric.buildActivity(PlayActivity::class.java, intent).setup()
        activity = controller.get()
        idle()
    }

    /**
     * Waits until some fragment of type T has a view, then returns the first T in walk order,
     * which can be one without a view if several exist.
     */
    private inline fun <reified T : Fragment> page(): T = until("${T::class.simpleName} shown") {
        allFragments().any { it is T && it.view != null }
    }.let { allFragments().first { it is T } as T }

    private fun allFragments(): List<Fragment> {
        // Depth-first, with each fragment ahead of its children, so an outer page comes before the
        // pages nested in it.
        fun walk(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { walk(it) }
        return activity.supportFragmentManager.fragments.flatMap { walk(it) }
    }

    /**
     * The cast throws if the list's adapter is not an ItemAdapter, so it is only used on lists
     * known to have one.
     */
    private fun items(list: RecyclerView): List<AdapterItem> = (list.adapter as ItemAdapter).items.orEmpty()

    /** Opens the tab at [host] once the device's songs, "Blue Sky" and "Rain", are synced as the tab starts the sync. */
    private fun openSynced(host: String) {
        // WorkManager is a process-wide singleton: this test's own one runs the sync for this application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build()))
        // Registers FakeMediaStore under MediaStore.AUTHORITY, so the app's media queries reach
        // the rows inserted below.
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Both songs below name artist 11 and album 21, inserted first, so the library check
        // expects the single artist Sora Band.
        store.insert(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_id", 11); put("artist", "Sora Band") })
        store.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_id", 21); put("album", "Weather"); put("artist", "Sora Band") })
        // Both songs point _data at this one real 16-byte file in filesDir.
        val file = File(context.filesDir, "31.mp3").apply { writeBytes(ByteArray(16)) }
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_id", 31); put("title", "Blue Sky"); put("artist_id", 11); put("artist", "Sora Band"); put("album_id", 21)
            put("album", "Weather"); put("duration", 180000); put("track", "1"); put("_data", file.path); put("is_music", 1)
        })
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_id", 32); put("title", "Rain"); put("artist_id", 11); put("artist", "Sora Band"); put("album_id", 21)
            put("album", "Weather"); put("duration", 180000); put("track", "2"); put("_data", file.path); put("is_music", 1)
        })
        // Granted before open, so the page starts with the permission already held.
        shadowOf(context).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO)

        open(host)
        // The library sync, as the tab starts it; Robolectric neither binds nor starts services itself.
        val sync = Robolectric.buildService(SyncService::class.java).create().get()
        // From here on, a bindService for SyncService receives this service's binder.
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, SyncService::class.java), sync.onBind(null))
        // syncLibrary's start request is only recorded; after the idle the loop below takes
        // recorded intents until it finds the SyncService one with an action, and first throws if
        // the recorded intents run out first.
        activity.syncLibrary()
        idle()
        // onStartCommand is called by hand with flags 0 and start id 1, which is how the sync work
        // gets queued in the delegate set above.
        sync.onStartCommand(generateSequence { shadowOf(context).nextStartedService }.first { it.component?.className == SyncService::class.java.name && it.action != null }, 0, 1)
        // Holds only when every work of the unique name sync_library has SUCCEEDED; an empty list
        // keeps the wait going, since the work may not be queued yet.
        until("sync_library done") {
            WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_library").get()
                .let { infos -> infos.isNotEmpty() && infos.all { it.state == WorkInfo.State.SUCCEEDED } }
        }
    }

    private fun favorite(programId: Long, on: Boolean = true) {
        // The callback can arrive on another thread; the latch blocks the test until either
        // onError or onSuccess, so an error also releases it without failing.
        val latch = CountDownLatch(1)
        FavoriteClient(context).favoriteProgram(programId, on, object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, type: Int) = latch.countDown()
            override fun onSuccess(call: Call?, response: Response?, i: Int) = latch.countDown()
        })
        // Fails only if neither callback arrives within 15 seconds.
        assertTrue(latch.await(15, TimeUnit.SECONDS))
    }

    @Test
    fun theFavouritesPageListsTheServersFavourites() {
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        favorite(502L)
        open("favorite")

        val music = page<FavoriteMusicFragment>()
        until("favourites listed") { music.adapter?.items?.any { it["program"] != null } == true }
        // Only rows carrying a program are compared, so other rows in the list do not affect the
        // check.
        assertEquals(listOf(502L), items(music.binding.recyclerView).mapNotNull { (it["program"] as Program?)?.programId })
        // The stand-in's favourites and the stored list outlive the test in this JVM.
        favorite(502L, false)
        MusicDatabase.getInstance(context).deleteRows("favorite_program", null)
    }

    /** Signs in, reports [played] as the app's play log does, and opens 再生履歴 → Programs played over the favourites page. */
    private fun openProgramsPlayed(played: JSONObject) {
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        // Sent synchronously as the only entry of itemList, so the server holds the play before
        // the page opens.
        ApiClient(context).postJsonSync(DomainUrls.apiUrl(context, "polling_push"), JSONObject().put("itemList", JSONArray().put(played)))
        open("favorite")
        page<FavoriteMusicFragment>()
        (activity.supportFragmentManager.findFragmentByTag(PlayPagerFragment.TAG) as PlayPagerFragment).tabLayout!!.getTabAt(4)!!.select()
        val rows = page<HistoryFragment>().binding.recyclerView
        // The first row is clicked only once its holder exists, that is, once the history list is
        // laid out.
        until("history rows") { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun programsPlayedAreListedAfterTheFavouritesPage() {
        // The same pollingId and type form is used in the next test, with programVideoId in place
        // of programId.
        openProgramsPlayed(JSONObject().put("pollingId", "q501").put("type", 3).put("programId", 501L))
        val list = page<MusicTrackFragment>()
        // isShown is checked too, because the list fragment exists before it is on screen.
        until("programs played listed") { list.requireView().isShown && list.historyAdapter?.items?.any { it["program"] != null } == true }
        assertEquals(listOf(501L), items(list.binding.recyclerView).mapNotNull { (it["program"] as Program?)?.programId })
    }

    @Test
    fun aPlayedMusicVideosRowOpensItsPageAndBackReturnsToTheList() {
        openProgramsPlayed(JSONObject().put("pollingId", "q701").put("type", 3).put("programVideoId", 701L))
        // The switch's second half: music videos played.
        page<PlaylistHistoryTabFragment>().requireView().findViewById<ViewGroup>(R.id.layout_filter).getChildAt(1).performClick()
        val videos = page<ProgramHistoryVideoFragment>()
        val rows = videos.binding.recyclerView
        // The holder at 0 and a videoProgram row must both exist; the row clicked is the first one
        // with a videoProgram, which need not be position 0.
        until("the video listed") { rows.findViewHolderForAdapterPosition(0)?.let { items(rows).any { it["videoProgram"] != null } } == true }
        rows.findViewHolderForAdapterPosition(items(rows).indexOfFirst { it["videoProgram"] != null })!!.itemView.performClick()
        val detail = page<VideoProgramPageFragment>()
        until("its page") { detail.headerBinding?.textView?.text?.toString() == "Live at the Harbor" }

        // Back goes through the dispatcher, as the system back does; the detail's view must then
        // be gone and the list's view shown again.
        activity.onBackPressedDispatcher.onBackPressed()
        until("the list again") { detail.view == null && videos.requireView().isShown }
    }

    @Test
    fun aFollowedArtistsRowOpensTheRecommendedArtistsAndOneOfThemItsPage() {
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        // Follows artist 101 before the page opens; the last line of the test unfollows it again
        // on the server.
        ApiClient(context).postJsonSync(DomainUrls.apiUrl(context, "artist_follow_on/101"), JSONObject())
        open("followartist")
        val rows = page<FollowArtistFragment>().binding.emptyRecyclerView
        until("the followed artist") { rows.findViewHolderForAdapterPosition(0)?.let { items(rows).any { it["artist"] != null } } == true }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val recommended = page<RecommendArtistFragment>()
        until("recommended artists") { recommended.items?.any { it["artist"] != null } == true }
        val names = recommended.items!!.mapNotNull { (it["artist"] as OutlineArtist?)?.artistName }
        // names.toString() is the failure message, so a failing run prints the whole list.
        assertTrue(names.toString(), "Echo Meadow" in names && "Aurora Lane" !in names)
        recommended.emptyRecyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The artist page opened from row 0 must be the first recommended name.
        assertEquals(names[0], page<ArtistDetailFragment>().artist?.artistName)
        ApiClient(context).postJsonSync(DomainUrls.apiUrl(context, "artist_follow_off/101"), JSONObject())
    }

    @Test
    fun aSignedOutUserSeesTheSignInMessage() {
        // No sign-in here, unlike the other server tests.
        open("favorite")

        val music = page<FavoriteMusicFragment>()
        until("message shown") { music.adapter?.items?.singleOrNull()?.type == 297 }
        // The single row's message must be the empty_non_login string.
        assertEquals(context.getString(R.string.empty_non_login), music.adapter!!.items.single()["message"])
    }

    @Test
    fun syncedSongsAreListedAndFoundFromTheLibraryPage() {
        openSynced("library")

        // Artists → the artist's songs.
        val library = page<LibraryFragment>()
        // Row 0 of the library's toolbar list leads to the artists page.
        library.binding.includedToolbar.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val artists = page<LibraryArtistFragment>()
        until("artists listed") { artists.adapter?.items?.any { it["artist"] != null } == true }
        assertEquals(listOf("Sora Band"), items(artists.binding.toolbarBinding.recyclerView).mapNotNull { (it["artist"] as Artist?)?.name })

        // The library search finds the song.
        library.binding.textSearch.performClick()
        val search = page<LibrarySearchFragment>()
        val edit = search.getToolbarView()!!.findViewById<EditText>(R.id.toolbar_edit)
        edit.setText("blue")
        // Called on the search fragment itself with the search action and no key event.
        search.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null)
        val result = page<WordSearchFragment>()
        until("search result") { result.adapter?.items?.any { it["music"] != null } == true }
        // Only Blue Sky contains "blue"; Rain must not be listed.
        assertEquals(listOf("Blue Sky"), result.adapter!!.items.mapNotNull { (it["music"] as Music?)?.title })

        // The rows mark the search word in the title, also where the compared form is shorter or
        // longer: leading spaces are trimmed, ß compares as SS.
        assertEquals("  Blue <b><font color=#000000>Sky</font></b>", TextHelper.highlightKeyword("  Blue Sky", "sky"))
        // The ß comes before the match, so its longer compared form must not shift where the tags
        // go round Sky.
        assertEquals("Straße <b><font color=#000000>Sky</font></b>", TextHelper.highlightKeyword("Straße Sky", "sky"))
    }

    @Test
    fun aNewPlaylistIsSavedWithTheSongsLeftInTheEditor() {
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        openSynced("playlist")
        val playlists = page<PlaylistFragment>()
        // The new-playlist row is the last adapter position, clicked once laid out.
        until("new playlist row") { playlists.adapter?.items?.any { it.type == 3 } == true }
        val list = playlists.binding.recyclerView
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.performClick()

        // Started for a result, so the editor's result is handed back later with receiveResult.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PlaylistEditActivity::class.java.name, started.intent.component?.className)
        val edit = Robolectric.buildActivity(PlaylistEditActivity::class.java, started.intent).setup().get()
        idle()
        val editor = edit.supportFragmentManager.findFragmentByTag(FragmentArgHolderTwo.TAG) as FragmentArgHolderTwo
        // "Add songs" → both synced songs checked and added.
        editor.binding.includedToolbar.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val add = edit.supportFragmentManager.findFragmentByTag(PlaylistAddFragment.TAG) as PlaylistAddFragment
        until("songs listed") { add.listAdapter?.items?.any { it["music"] != null } == true }
        // Rows 0 and 1 are the two synced songs; both are ticked and toolbar_complete adds them to
        // the editor.
        add.binding.includedToolbar.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        add.binding.includedToolbar.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        add.getToolbarView()!!.findViewById<android.view.View>(R.id.toolbar_complete).performClick()
        idle()
        // The first song's remove button slides its row open on Delete, which takes it out.
        val row = editor.binding.includedToolbar.recyclerView.findViewHolderForAdapterPosition(1) as PlaylistEditAdapter.PlaylistEditViewHolder
        row.removeOpenButton.performClick()
        // The wait requires Delete to be both shown and clickable before the click, so the click
        // is not made while the row is still opening.
        until("Delete shown") { row.removeButton.isShown && row.removeButton.hasOnClickListeners() }
        row.removeButton.performClick()
        // kept holds the remaining song's title and is compared at the end with the saved
        // playlist's songs.
        val kept = editor.viewModel.list.map { (it["music"] as Music).title }
        assertEquals(1, kept.size)
        editor.binding.editTitle.setText("Drive")
        editor.getToolbarView()!!.findViewById<android.view.View>(R.id.toolbar_complete).performClick()
        // isFinishing turns true once the editor finishes after the title is set and complete is
        // pressed.
        until("editor closed") { edit.isFinishing }

        // The pause and resume cycle is followed by a wait for Drive to show in the playlist list.
        controller.pause().resume()
        until("playlist listed") { items(list).any { (it["playlist"] as Playlist?)?.playlistTitle == "Drive" } }
        // Delivers the editor's result code and intent to PlayActivity, after which
        // PlaylistDetailFragment must show.
        shadowOf(activity).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        val detail = page<PlaylistDetailFragment>()
        // The detail must list exactly the song left in the editor, the title held in kept.
        until("the other song alone in the playlist") { detail.adapter?.items?.mapNotNull { (it["music"] as Music?)?.title } == kept }
    }
}
