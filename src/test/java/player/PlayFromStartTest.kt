/*
 * Drives playback through the app's own screens, with AppStart and StartApp.Services hosting the
 * app and its services, against StubServer on its default port with a signed-in user. The program
 * tests open the program page from a programdetail deep link, tap play and wait through await.
 * That wait also records each new mini player title in shown, so the order of tracks can be
 * checked. Playback state is read from the hosted PlayerService's playingTask and from the title
 * of the player notification.
 */
package player

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.ui.ProgramPageFragment
import app.ui.adapter.MusicViewHolder
import app.ui.callbacks.LibraryFragment
import app.ui.callbacks.LibraryMusicFragment
import app.ui.callbacks.PlayPagerFragment
import app.util.AppPreferences
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.StartApp
import com.ixvano.android.dhits.activity.BasePlayerActivity
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.PlayActivity
import com.ixvano.android.dhits.library.FakeMediaStore
import com.ixvano.android.dhits.service.PlayerService
import com.ixvano.android.dhits.shared.AppStart
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StandInRecords
import stubserver.StubServer

/**
 * Playback from the program's start: the app started as Android starts it, its services hosted as
 * Android hosts them (StartApp.Services), and played from its screens. The download runs first: the
 * app's download manager keeps the first test's application for the rest of the class.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [StartApp.Services::class, StartApp.Services.StopSelf::class, StartApp.Services.StopService::class])
@LooperMode(LooperMode.Mode.PAUSED)
class PlayFromStartTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /** Titles the mini player showed, in turn. */
    private val shown = mutableListOf<String>()

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        AppStart.prepare(app)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
    }

    @After
    fun tearDown() {
        AppStart.close()
        StubServer.stop()
    }

    /**
     * Null when no PlayerService is hosted or when the service has no playing task; the unpaid
     * test uses this as the sign that playback ended.
     */
    private val playing get() = (StartApp.Services.get(PlayerService::class.java) as PlayerService?)?.playingTask

    /**
     * Title of the first notification on the 1_player channel, or null when there is none.
     */
    private fun notified(): String? = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .firstOrNull { it.channelId == "1_player" }?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** Waits for [what], noting each title the mini player of [screen] shows on the way. */
    private fun <T> await(screen: BasePlayerActivity, what: String, condition: () -> T?): T =
        AppStart.await(what) {
            // A title is added only when it is non-empty and differs from the last one, so a title
            // seen over many polls is recorded once; the same song played twice in a row would
            // also be recorded once.
            screen.miniPlayerFragment?.titleText?.text?.toString()?.takeIf { it.isNotEmpty() && it != shown.lastOrNull() }?.let { shown += it }
            condition()
        }

    /** The program's page, opened from the start by its link, as a user reaches it. */
    private fun programPage(programId: Long): Pair<HomeActivity, ProgramPageFragment> {
        // The link is launched as a view intent and the activity it starts is opened as
        // HomeActivity; the page counts as ready only once its program has loaded.
        val home = AppStart.open(HomeActivity::class.java, AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dcmselection://programdetail?programId=$programId"))))
        return home to AppStart.await("the program page") {
            home.supportFragmentManager.fragments.firstOrNull { it is ProgramPageFragment && it.program != null } as ProgramPageFragment?
        }
    }

    private fun tap(view: View) {
        Thread.sleep(1100) // taps closer than a second apart are dropped (DisplayUtils.allowClick)
        view.performClick()
    }

    @Test
    fun aPaidUsersProgramPlaysItsSongsInTurn() {
        // Contract status 3 is set before the page opens, as in the download test; the unpaid and
        // trial tests leave it unset.
        StubServer.setContractStatus("demo", 3)
        val (home, page) = programPage(501)
        tap(page.playButton!!)
        // Titles are awaited in turn: the player status, the last mini player title and the
        // notification must all agree before the wait for the next song begins.
        for (title in listOf("Sunrise Road", "Paper Planes")) {
            await(home, "$title playing, in the mini player and the notification") {
                playing?.playStatus == 201 && shown.lastOrNull() == title && notified() == title
            }
        }
    }

    @Test
    fun anUnpaidUsersPreviewsGoThroughTheProgramAndEndAsTheTrialRulesSay() {
        val (home, page) = programPage(506)
        tap(page.playButton!!)
        // Every trialProgramDispInterval (3) previews the trial page opens and the next one waits
        // for the user's play.
        await(home, "the fourth preview waiting") { playing?.let { it.playStatus == 202 && it.currentMusic?.trackId == 3016L } }
        // Drains every activity started so far and keeps their url extras; exactly one of them is
        // the trial page at this point.
        val pages = generateSequence { shadowOf(home).nextStartedActivity }.map { it.getStringExtra("url") }.toList()
        assertEquals(pages.toString(), 1, pages.count { it!!.endsWith("url_trial_program") })
        // Unpausing lets the waiting fourth preview play, and the program then runs on to its
        // fifth and last.
        tap(home.findViewById(R.id.button_unpause))
        // After the last preview the trial page opens again and playback ends.
        await(home, "the end of the program") { shown.size == 5 && playing == null }
        // Nothing is left to play: the mini player hides.
        AppStart.await("the mini player hidden") { home.miniPlayerFragment!!.miniPlayerView!!.visibility == View.GONE }
        // The last trial page closed: the home screen comes back, with nothing left to show.
        AppStart.controller(home).pause().resume()
        // Pausing and resuming the home screen makes it run its resume path again, and the mini
        // player still stays hidden.
        assertEquals(View.GONE, home.miniPlayerFragment!!.miniPlayerView!!.visibility)
        // The five previews in program order; the fourth is the one that waited for the tap.
        assertEquals(listOf("Voltage", "Neon Garden", "Heartbeat City", "Afterglow", "Valentine Letter"), shown)
        // The earlier drain emptied the started list, so this counts only pages opened since then:
        // the one after the last preview.
        assertEquals(1, generateSequence { shadowOf(home).nextStartedActivity }.count { it.getStringExtra("url")!!.endsWith("url_trial_program") })
    }

    @Test
    fun aSignedOutUsersPreviewsPlay() {
        // Clearing the session key after setUp signs the user out for this test only.
        AppPreferences.saveSessionKey(app, null)
        val (home, page) = programPage(506)
        tap(page.playButton!!)
        await(home, "the second preview playing") { playing?.playStatus == 201 && shown.lastOrNull() == "Neon Garden" }
        assertEquals(listOf("Voltage", "Neon Garden"), shown)
    }

    @Test
    fun aLocalLibrarySongPlays() {
        // FakeMediaStore is registered under the media store authority, so the app's audio queries
        // reach these rows.
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        store.insert(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_id", 11); put("artist", "Sora Band") })
        store.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_id", 21); put("album", "Weather"); put("artist", "Sora Band") })
        // A tone of 4 is written as the song's file, and the row below gives it a duration of 4000
        // ms.
        val file = File(app.filesDir, "31.wav").apply { writeBytes(StandInRecords.tone(4)) }
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_id", 31); put("title", "Blue Sky"); put("artist_id", 11); put("artist", "Sora Band"); put("album_id", 21)
            put("album", "Weather"); put("duration", 4000); put("track", "1"); put("_data", file.path); put("is_music", 1)
        })
        // The audio read permission is granted before the app starts, so the library can read the
        // fake store.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO)
        // Started as the launcher starts the app; tapping the library tab opens PlayActivity,
        // which is then taken from the started activities.
        val home = AppStart.open(HomeActivity::class.java, AppStart.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        tap(home.findViewById(R.id.navigation_library))
        val library = AppStart.open(PlayActivity::class.java, shadowOf(home).nextStartedActivity)
        // Lists the fragments and their child fragments, recomputed on each call because pages are
        // added while the test waits.
        val fragments = { library.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments } }
        // The library page, then its songs, once the sync the tab starts has found the song.
        (library.supportFragmentManager.findFragmentByTag(PlayPagerFragment.TAG) as PlayPagerFragment).tabLayout!!.getTabAt(3)!!.select()
        // The page counts as ready once it has a view.
        val page = AppStart.await("the library page") { fragments().firstOrNull { it is LibraryFragment && it.view != null } as LibraryFragment? }
        // Row 2 of the library page's list opens the songs list, which is ready only once its
        // adapter holds songs.
        tap(page.binding.includedToolbar.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView)
        val songs = AppStart.await("the songs") { fragments().firstOrNull { it is LibraryMusicFragment && it.adapter?.getMusics()?.isNotEmpty() == true } as LibraryMusicFragment? }
        val list = songs.binding.toolbarBinding.recyclerView
        // The song row is found by its text rather than by its position.
        tap((0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            ArrayList<View>().also { row.findViewsWithText(it, "Blue Sky", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        })
        await(library, "the song playing in the mini player") { playing?.playStatus == 201 && shown.lastOrNull() == "Blue Sky" }
    }

    @Test
    fun aDownloadedProgramPlaysOffline() {
        StubServer.setContractStatus("demo", 3)
        val page = programPage(505).second
        // Tapping the download area starts the download; the wait ends at download status 3.
        tap(page.downloadLayout!!)
        AppStart.await("the program downloaded") { page.downloadStatus == 3 }
        tap(page.playButton!!)
        val events = PlayerServiceTest.Events()
        // Polls until PlayerService is hosted with a playing task, then registers the Events
        // callback; also returns the service, which ends the wait, so registration happens once.
        AppStart.await("the program in the player") {
            (StartApp.Services.get(PlayerService::class.java) as PlayerService?)?.takeIf { it.playingTask != null }?.also {
                IPlayerService.PlayerServiceStub.asInterface(it.onBind(Intent(PlayerClient.bindAction))).registerCallback(events, false)
            }
        }
        // The network goes as the program starts: its songs play from their files to its end (the
        // first began before the callback was registered).
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Collects every playType seen while the program runs, so any switch to another type would
        // show up in the set.
        val playTypes = mutableSetOf<Int>()
        AppStart.await("the program's end") { playing?.let { playTypes += it.playType }; events.log.contains("stopped") }
        assertEquals(setOf(1), playTypes)
        // Tracks 3006, 3007 and 3008 of program 505 started in order, and nothing else started.
        assertEquals(listOf("start 3006 505", "start 3007 505", "start 3008 505"), events.log.filter { it.startsWith("start") })
        // No toast at all was shown during the run.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theTrialMiniPlayerIsHiddenUntilAPreviewPlays() {
        // Contract status is not set here, so the user keeps the default contract.
        val (home, page) = programPage(501)
        val trial = home.findViewById<View>(R.id.view_mini_player_trial)
        // Before anything plays, the trial mini player is gone.
        assertEquals(View.GONE, trial.visibility)
        val list = page.emptyRecyclerView!!
        // Waits for the first list row that is a song, skipping view holders of other types.
        val row = AppStart.await("a song row") { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.firstOrNull { it is MusicViewHolder } as MusicViewHolder? }
        // Tapping the row's trial image starts a preview of that song.
        tap(row.trialImage)
        AppStart.await("the preview in the trial mini player") {
            // isShown is true only when the view and every ancestor are visible.
            trial.isShown && home.findViewById<android.widget.TextView>(R.id.text_music_title_trial).text == "Sunrise Road"
        }
    }
}
