package com.ixvano.android.dhits.ui.viewmodel

import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import app.domain.LifecycleHolder
import app.domain.MyHitsSortController
import app.domain.MyHitsUseCase
import app.domain.SearchConditionMatcher
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.ApiClientTest
import app.http.callbacks.MyHitsClient
import app.database.MusicDatabase
import app.util.AppPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ReleaseApp
import com.ixvano.android.dhits.activity.MenuActivity
import app.domain.PlaylistUseCase
import app.domain.PreserveDiffContinuation
import app.domain.UserStatusChecker
import app.hilt.DeletedMyHitsFragment
import app.hilt.NotificationOtherFragment
import com.ixvano.android.dhits.data.repository.MyHitsInfoRepository
import app.viewmodel.PlaylistEditViewModel
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.data.repository.PlaylistRepository
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.repository.CloudResourceRepository
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.DeviceRepository
import com.ixvano.android.dhits.data.repository.LifecycleRepository
import com.ixvano.android.dhits.data.repository.MyHitsApiRepository
import com.ixvano.android.dhits.data.repository.MyHitsRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StubServer
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The Library tab's My Hits and my playlists through their view models, against the API stand-in:
 * My Hits sort and delete is refused without a contract, and with a paid status the new order and
 * the removed song reach the server, and the removed song is listed on the removed page; a
 * playlist is made of My Hits songs found on the add screen, then reordered and trimmed, all in
 * the local database. Cancel on the removed My Hits page goes back to the menu page it was opened
 * from.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApiClientTest.TestApp::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MyHitsAndPlaylistsTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var useCase: MyHitsUseCase

    @Before
    fun setUp() {
        // A sign-in changes the stored status, and the app then renews its push token.
        if (FirebaseApp.getApps(context).isEmpty()) {
            try {
                FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("dhits").build())
            } catch (e: IllegalStateException) {
                // Crashlytics refuses to start without the build id its Gradle plugin adds; the
                // default app is set up all the same.
            }
        }
        StubServer.start(StubServer.DEFAULT_PORT)
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        useCase = MyHitsUseCase(
            MyHitsRepository(context), MyHitsApiRepository(context), CloudResourceRepository(context),
            ResourcesRepository(context), ConnectivityRepository(context), SearchConditionMatcher()
        )
    }

    @After
    fun tearDown() {
        StubServer.stop()
        // The database outlives the test in this JVM: what the test stored goes, so later tests
        // start from an empty library.
        val db = MusicDatabase.getInstance(context)
        for (table in listOf("playlist_items", "playlist", "my_hits", "my_hits_info", "cloud_resource",
                "musics", "albums", "artists", "user")) {
            db.deleteRows(table, null)
        }
    }

    /** The app's state (foreground) is read from a DhitsApplication: the test's host is another. */
    private fun newViewModel() = MyHitsEditViewModel(
        context, useCase, MyHitsSortController(PreferenceRepository(context), DeviceRepository(context)),
        LifecycleHolder(LifecycleRepository(object : ContextWrapper(context) {
            override fun getApplicationContext() = DhitsApplication()
        }))
    )

    /**
     * Runs the main looper until the live data has a value that passes the check (the view model's
     * IO work included).
     */
    private fun <T> await(data: LiveData<T>, check: (T) -> Boolean = { true }): T? {
        val end = System.currentTimeMillis() + 15_000
        while (data.value?.let(check) != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return data.value
    }

    /** Saves the tracks to My Hits through the app's client, then stores the server's list. */
    private fun saveToMyHits(vararg trackIds: Long) {
        val done = CountDownLatch(1)
        MyHitsClient(context).registerMyHits(context, -1, ArrayList(trackIds.map { Pair<Any, Any>(it, -1L) }), null,
            object : ApiResponseCallback() {
                override fun onError(call: Call?, e: IOException?, attempt: Int) = done.countDown()
                override fun onSuccess(call: Call?, response: Response?, callAttempt: Int) = done.countDown()
            })
        assertTrue(done.await(15, TimeUnit.SECONDS))
        val list = runBlocking { useCase.myHitsApiRepository.requestMusicsSync(JSONObject()) }
        runBlocking { useCase.preserveMyHitsAll((list as Result.Success).data) }
    }

    private fun serverOrder(): List<Pair<Long, Boolean>> {
        val json = (runBlocking { useCase.myHitsApiRepository.requestMusicsSync(JSONObject()) } as Result.Success).data
        val list = json.getJSONArray("musicList")
        return (0 until list.length()).map { list.getJSONObject(it) }
            .sortedBy { it.getInt("sortOrder") }
            .map { it.getLong("trackId") to (it.getInt("isDisplay") == 1) }
    }

    private fun AdapterItem.trackId() = (this["music"] as Music).trackId

    /**
     * The removed My Hits page's view model lists just the track; checked to come back, then
     * completed, it sends the order.
     */
    private fun restoreOnTheRemovedPage(trackId: Long) {
        val model = DeletedMyHitsViewModel(useCase, UserStatusChecker(context))
        model.deletedMyHitsSync()
        val deleted = await(model.myHits)!!
        assertEquals(listOf(trackId), deleted.map { it.trackId() })
        assertEquals(0, model.selectedCount.value)
        (deleted[0]["music"] as Music).getMyHits()!!.setDisplayFlag(true)
        model.updateSelectedCount(deleted)
        assertEquals(1, model.selectedCount.value)
        model.restore(deleted)
        assertEquals(Unit, await(model.deleteEvent))
    }

    private val playlistUseCase by lazy { PlaylistUseCase(PlaylistRepository(context), PreferenceRepository(context)) }

    @Test
    fun withoutContractTheOrderIsRefused() {
        val model = newViewModel()
        model.updatePlaylist()
        // -112: not a My Hits user; the screen shows it as a server error.
        assertEquals(-112, await(model.progress))
        assertNull(model.refresh.value)
    }

    @Test
    fun withPaidStatusTheNewOrderAndTheRemovedSongReachTheServer() {
        StubServer.setContractStatus(3)
        saveToMyHits(3001L, 3002L, 3003L)
        val model = newViewModel()
        model.fetch()
        val items = await(model.items)!!
        assertEquals(listOf(3001L, 3002L, 3003L), items.map { it.trackId() })

        // As the screen does: drag the last song to the top, hide the middle one, complete.
        java.util.Collections.swap(model.selectedItems, 2, 0)
        (model.selectedItems[1]["music"] as Music).getMyHits()!!.setDisplayFlag(false)
        model.updatePlaylist()
        assertEquals(Unit, await(model.refresh))

        assertEquals(listOf(3003L to true, 3001L to true, 3002L to false), serverOrder())
        // The stored list follows the server's answer: the removed song is no longer listed.
        assertEquals(listOf(3003L, 3001L), useCase.myHitsRepository.getMyHitsMusics().map { it.trackId() })
        // It is listed on the removed page, and checked there it comes back.
        restoreOnTheRemovedPage(3002L)
        assertEquals(setOf(3001L, 3002L, 3003L), useCase.myHitsRepository.getMyHitsMusics().map { it.trackId() }.toSet())
    }

    @Test
    fun aSongRemovedOnAnotherDeviceIsListedAsDeletedAndRestored() {
        StubServer.setContractStatus(3)
        saveToMyHits(3001L, 3002L)
        val since = MyHitsInfoRepository(context).getMyHitsInfo()!!.updateDate
        // Another device removes 3002; this one then asks for what changed since its last list.
        val stored = useCase.myHitsRepository.getMyHitsMusics()
        runBlocking {
            useCase.myHitsApiRepository.requestOrderAsync(stored.map {
                val hits = (it["music"] as Music).getMyHits()!!
                Pair<Long?, Boolean>(hits.myHitsId, hits.trackId != 3002L)
            })
        }
        val diff = runBlocking { useCase.myHitsApiRepository.requestMusicsSync(JSONObject().put("lastResponseTime", since)) }
        runBlocking { PreserveDiffContinuation(useCase, (diff as Result.Success).data)() }

        restoreOnTheRemovedPage(3002L)
        assertEquals(listOf(3001L to true, 3002L to true), serverOrder())
        assertEquals(setOf(3001L, 3002L), useCase.myHitsRepository.getMyHitsMusics().map { it.trackId() }.toSet())
    }

    @Test
    @Config(application = ReleaseApp::class)
    fun cancelOnTheDeletedPageGoesBackToTheMenuPage() {
        // The menu opened on its notifications and other page, as toMenu("notificationother") does.
        val menu = Robolectric.buildActivity(MenuActivity::class.java, Intent(context, MenuActivity::class.java)
            .putExtra("host", "notificationother")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        menu.findViewById<View>(R.id.layout_deleted_my_hits).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.getActiveFragment() is DeletedMyHitsFragment)
        menu.findViewById<View>(R.id.toolbar_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.getActiveFragment() is NotificationOtherFragment)
    }

    @Test
    fun playlistIsMadeOfFoundSongsThenReorderedAndTrimmed() {
        StubServer.setContractStatus(3)
        saveToMyHits(3001L, 3002L, 3003L)
        // The add screen finds songs by their reading; nothing typed lists them all.
        val add = PlaylistAddViewModel(
            MyHitsSortController(PreferenceRepository(context), DeviceRepository(context)),
            SearchConditionMatcher(), playlistUseCase
        )
        add.fetchMusicsByReadingMultiple("paper")
        assertEquals(listOf(3002L), await(add.searchResultsView)!!.second.map { it.trackId() })
        add.fetchMusicsByReadingMultiple(null)
        val found = await(add.searchResultsView) { it.first == null }!!.second
        assertEquals(setOf(3001L, 3002L, 3003L), found.map { it.trackId() }.toSet())

        // A new playlist: the title is free, so it is saved at once and its id comes back.
        val create = PlaylistEditViewModel(playlistUseCase, null)
        create.list.addAll(found.sortedBy { it.trackId() })
        create.checkTitleAndMakeNewPlaylist("Drive")
        assertEquals(false, await(create.exists)!!.value)
        create.updatePlaylist()
        val id = await(create.count)!!
        assertTrue(id > 0)
        val lists = PlaylistViewModel(playlistUseCase)
        lists.playlists()
        // The two history playlists come first.
        assertEquals("Drive", (await(lists.playlistItemsView)!![2]["playlist"] as Playlist).playlistTitle)

        // Editing it: the last song moves to the top and the middle one is removed.
        val edit = PlaylistEditViewModel(playlistUseCase, playlistUseCase.playlistRepository.findPlaylist(id))
        await(edit.saved)
        assertEquals(listOf(3001L, 3002L, 3003L), edit.list.map { it.trackId() })
        java.util.Collections.swap(edit.list, 0, 2)
        edit.list.removeAt(1)
        edit.updatePlaylist()
        assertEquals(Unit, await(edit.close))
        assertEquals(listOf(3003L, 3001L),
            playlistUseCase.playlistRepository.fetchPlaylistMusics(id).map { it.trackId() })

        // Another playlist may not take the same title.
        val again = PlaylistEditViewModel(playlistUseCase, null)
        again.checkTitleAndMakeNewPlaylist("Drive")
        assertEquals(true, await(again.exists)!!.value)
    }
}
