/*
 * Runs program downloads end to end under Robolectric. StubServer answers the API on port 18443 as
 * the signed-in user demo. DownloadService is created once per test and fed Intents through
 * command() or pump(), and an EventBus subscriber records every download event as a string. The
 * DownloadManager and MusicDatabase singletons, and the files in MediaCacheManager's contents dir,
 * are shared state, reset before and after each test. Tests that need a download caught part-way
 * hold the manager's monitor, so its worker blocks on its first progress report until the lock is
 * released.
 */
package app.download

import android.content.Intent
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.media3.datasource.DataSpec
import androidx.test.core.app.ApplicationProvider
import app.database.CloudResourceTable
import app.database.MusicDatabase
import app.events.CancelDownloadEvent
import app.events.CompleteDownloadEvent
import app.events.PauseDownloadEvent
import app.events.StatusDownloadEvent
import app.http.callbacks.ContextApiClient
import app.http.callbacks.StandInSearchTest
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.HashUtils
import app.ui.ProgramPageFragment
import app.util.MediaCacheManager
import com.ixvano.android.dhits.ReleaseApp
import com.ixvano.android.dhits.activity.PlayActivity
import app.navigation.openUrl
import app.ui.callbacks.PlayPagerFragment
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.DownloadService
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import player.FileDataSourceFactory
import stubserver.StubServer

/**
 * Program download: the track list from program_download_list (the program page's request and its
 * callback), DownloadService working through it with DownloadManager's threads against the API
 * stand-in, and the stored files read back the way the player reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInSearchTest.TestApp::class)
class ProgramDownloadTest {
    private val app: android.app.Application = ApplicationProvider.getApplicationContext()
    private lateinit var service: ServiceController<DownloadService>
    private val events = Events()

    /**
     * The default ThreadMode delivers each event on the thread that posts it, so handlers may run
     * on download threads while the test thread reads log; the CopyOnWriteArrayList keeps those
     * reads consistent.
     */
    class Events {
        // Only the first completion counts it down; tests await it with a timeout instead of
        // polling the log.
        val completed = CountDownLatch(1)
        val log = CopyOnWriteArrayList<String>()

        @Subscribe
        fun onComplete(e: CompleteDownloadEvent) {
            log += "complete ${e.programId}"
            completed.countDown()
        }

        @Subscribe
        fun onCancel(e: CancelDownloadEvent) {
            log += "cancel ${e.programId}"
        }

        @Subscribe
        fun onPause(e: PauseDownloadEvent) {
            log += "pause ${e.programId}"
        }

        @Subscribe
        fun onStatus(e: StatusDownloadEvent) {
            // The string holds the program id, status and progress. The tests expect status 0 for
            // a program with nothing queued, 1 for a queued one and 2 for the one running.
            log += "status ${e.programId} ${e.status} ${e.progress}"
        }
    }

    /** The app's singletons keep the first context they were given: each test starts and leaves them unset. */
    private fun resetSingletons() {
        // What a test wrote goes with it: the database is closed and removed.
        (MusicDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as MusicDatabase?)?.let {
            // The database is closed before its file is deleted, so the next getInstance starts
            // from an empty database.
            it.database.close()
            app.deleteDatabase("mselection.db")
        }
        // Clearing both fields makes the next getInstance build each singleton with this test's
        // context. DownloadLauncher's instance is reachable, so it is cleared directly below.
        for (owner in listOf(DownloadManager::class.java, MusicDatabase::class.java)) {
            owner.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        DownloadLauncher.instance = null
    }

    @Before
    fun setUp() {
        // Reset here as well as in tearDown, in case something earlier left a singleton set.
        resetSingletons()
        // Push is off: the host has no messaging service to hand a token to after sign-in.
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        // The session key comes from signing in as demo, so every request below is made as that
        // user.
        StubServer.start(18443)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        StubServer.setContractStatus("demo", 3)
        // Both the files dir and the contents dir get 100000 total, free and available blocks, so
        // StatFs queries on either report room for the downloads.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
        EventBus.getDefault().register(events)
        // Only created here; each command is delivered later through startCommand.
        service = Robolectric.buildService(DownloadService::class.java).create()
    }

    @After
    fun tearDown() {
        // The manager's queue is cleared before the service is destroyed and the singletons are
        // reset.
        DownloadManager.getInstance(app).clear()
        EventBus.getDefault().unregister(events)
        service.destroy()
        StubServer.stop()
        resetSingletons()
    }

    /** The program's download list, fetched as the program page fetches it. */
    private fun downloadList(programId: Long): PlayingTask {
        // The request runs asynchronously; the latch blocks the test thread until either callback
        // fires.
        val done = CountDownLatch(1)
        var task: PlayingTask? = null
        var error = 0
        val callback = object : DownloadLauncher.PlayingTaskCallback {
            override fun onSuccess(playingTask: PlayingTask) {
                task = playingTask
                done.countDown()
            }

            override fun onError(result: Int) {
                error = result
                done.countDown()
            }
        }
        val client = ContextApiClient(app)
        // The same request the program page sends: the program id goes both into the URL and into
        // the JSON body, and PlayingTaskResponseCallback turns the reply into a PlayingTask.
        client.postJsonObjectAsync(
            DomainUrls.buildApiUrl(app, "program_download_list", programId.toString()),
            JSONObject().put("programId", programId),
            PlayingTaskResponseCallback(callback, DownloadLauncher(app))
        )
        assertTrue(done.await(30, TimeUnit.SECONDS))
        // error stays 0 unless onError ran, so a nonzero value here is the result code the failure
        // reported.
        assertEquals(0, error)
        return task!!
    }

    private fun command(action: String, extras: Intent.() -> Unit) {
        // Every command uses flags 0 and start id 1; the Intent's action selects what the service
        // does.
        service.withIntent(Intent(app, DownloadService::class.java).setAction(action).apply(extras)).startCommand(0, 1)
    }

    @Test
    fun aProgramDownloadsAllItsTracksAndReadsBackOffline() {
        val task = downloadList(505)
        // Program 505 has four tracks, and the later file counts of four rely on this.
        assertEquals(4, task.currentMusicList.size)

        command("com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD") { putExtra("playing_task", task) }
        // The test waits on the latch rather than the log, then idles the main looper so anything
        // posted there is delivered before the log is read.
        assertTrue(events.completed.await(60, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.log.toString(), events.log.contains("complete 505"))

        // Offline: no network, every track is read from its stored file, as PlayerService does.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val db = MusicDatabase.getInstance(app)
        for (music in task.currentMusicList) {
            music!!
            // Each track is checked three ways: its file exists, its cloud resource row is marked
            // downloaded, and the SHA-1 of the stored file equals the fileHash from the server.
            assertTrue(music.existsDownloadMusicFile(app))
            val resource = music.getCloudResource(app)!!
            assertTrue(CloudResourceTable.CloudResourceQueries.hasDownloadedFile(db, music.trackId))
            assertEquals(resource.fileHash, HashUtils.sha1OfFile(resource.contentUri!!))

            val stored = File(resource.contentUri!!)
            assertEquals(resource.fileSize, stored.length())
            // The file is opened through the player's data source, so the header checked below is
            // what playback reads, not the bytes on disk.
            val source = FileDataSourceFactory().createDataSource()
            source.open(DataSpec(Uri.fromFile(stored)))
            val header = ByteArray(12)
            // Twelve bytes cover RIFF at offsets 0 to 3, the chunk size at 4 to 7, and WAVE at 8
            // to 11.
            assertEquals(12, source.read(header, 0, 12))
            source.close()
            // Stored inverted, read back as the stand-in's WAV.
            assertArrayEquals("RIFF".toByteArray(), header.copyOfRange(0, 4))
            assertArrayEquals("WAVE".toByteArray(), header.copyOfRange(8, 12))
        }

        // The program page's status request now finds nothing queued for it.
        command("com.ixvano.android.dhits.player.intent.action.REQUEST_DOWNLOAD_STATUS") { putExtra("program_id", 505L) }
        shadowOf(Looper.getMainLooper()).idle()
        // After completion the program is no longer queued, so its status and progress are both 0.
        assertTrue(events.log.toString(), events.log.contains("status 505 0 0"))
    }

    @Test
    fun aTrackLeftPartWayByAnEarlierRunDownloadsAgainWithTheRest() {
        val task = downloadList(505)
        // An earlier run ended while the first track was coming down: its part file stays behind.
        val first = task.currentMusicList[0]!!
        // 8192 bytes of 1 under tempFileName(trackId), the same part-file name whileDownloading
        // watches, placed before the enqueue.
        File(MediaCacheManager.getContentsDir(app), HashUtils.tempFileName(first.trackId)).writeBytes(ByteArray(8192) { 1 })

        command("com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD") { putExtra("playing_task", task) }
        assertTrue(events.log.toString(), events.completed.await(60, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.log.toString(), events.log.contains("complete 505"))
        for (music in task.currentMusicList) {
            assertTrue(music!!.existsDownloadMusicFile(app))
        }
        // Exactly four entries means the leftover part file was not kept alongside the four
        // finished files.
        assertEquals(4, MediaCacheManager.getContentsDir(app).list()!!.size)
    }

    /**
     * Runs [block] while the first track of [task] is part-way down: its thread reports its first
     * progress to the manager, whose lock this holds, and waits there. Returns the thread.
     */
    private fun whileDownloading(task: PlayingTask, block: () -> Unit): MusicDownloadThread {
        val manager = DownloadManager.getInstance(app)
        val partial = File(MediaCacheManager.getContentsDir(app), HashUtils.tempFileName(task.currentMusicList[0]!!.trackId))
        // Holding the manager's monitor is what stalls the worker: it blocks when it reports
        // progress, so the part file and currentDownload stay put while block runs.
        synchronized(manager) {
            command("com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD") { putExtra("playing_task", task) }
            // The !! assumes the enqueue has already set currentDownload by the time startCommand
            // returns.
            val thread = manager.currentDownload!!
            val until = System.currentTimeMillis() + 30_000
            // Polls for up to 30 seconds until the part file reaches 8192 bytes, the point these
            // tests treat as part-way down.
            while (partial.length() < 8192 && System.currentTimeMillis() < until) Thread.sleep(10)
            assertTrue(partial.length() >= 8192)
            block()
            // Returning leaves the synchronized block and releases the lock, so the worker
            // resumes; callers then join the returned thread.
            return thread
        }
    }

    /** Runs the main looper one task at a time, handing DownloadService what the app started, until [cond] holds. */
    private fun pump(what: String, cond: () -> Boolean) {
        // Each pass does exactly one thing: hand a started DownloadService Intent to the
        // controller, run one main-looper task, or sleep 1 ms. Work from the worker threads is
        // picked up this way.
        val end = System.currentTimeMillis() + 60_000
        while (!cond()) {
            assertTrue("timed out waiting for $what: ${describe()}", System.currentTimeMillis() < end)
            // nextStartedService removes the Intent from the shadow's queue, so each start reaches
            // the controller once; starts of other services are discarded.
            val started = shadowOf(app).nextStartedService
            if (started?.component?.className == DownloadService::class.java.name) {
                service.withIntent(started).startCommand(0, 1)
            } else if (!shadowOf(Looper.getMainLooper()).isIdle) {
                shadowOf(Looper.getMainLooper()).runOneTask()
            } else {
                Thread.sleep(1)
            }
        }
    }

    /** What the page shows, for a failure's message. */
    private var describe: () -> String = { "" }

    /**
     * Collects text depth first through the view tree; null or any other kind of view gives an
     * empty list.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    private fun tap(view: View) {
        // Taps closer together than DisplayUtils' interval are dropped.
        Thread.sleep(750)
        view.performClick()
    }

    @Test
    @Config(application = ReleaseApp::class)
    fun theProgramPageShowsTheDownloadsProgressAndACancelLeavesNoFile() {
        // A connected Wi-Fi network, so the page sees a network when it loads and downloads.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The library tab, where a program link opens the program page.
        val home = Robolectric.buildActivity(PlayActivity::class.java, Intent()).setup().get()
        // The library pager is added through the looper, so the test runs the looper until that
        // tag appears.
        pump("the library") { home.supportFragmentManager.findFragmentByTag(PlayPagerFragment.TAG) != null }
        home.supportFragmentManager.findFragmentByTag(PlayPagerFragment.TAG).openUrl("dcmselection://programdetail?programId=505")
        // The page counts as loaded once its program is set; its tag n3 is the one used to look it
        // up.
        pump("the program page") { (home.supportFragmentManager.findFragmentByTag("n3") as ProgramPageFragment?)?.program != null }
        val page = home.supportFragmentManager.findFragmentByTag("n3") as ProgramPageFragment
        val manager = DownloadManager.getInstance(app)
        // The ring is fetched once, and every later visibility check reads this same view.
        val ring = page.downloadProgress!!
        // Only pump's timeout message uses this: it shows the page state, the manager's task, the
        // dialog text, the latest toast and the event log.
        describe = {
            "status ${page.downloadStatus}, pending ${page.pendingTask != null}, task ${manager.currentTask?.programInfo?.id}, " +
                "fragments ${home.supportFragmentManager.fragments.map { it.tag }}, dialog ${texts((home.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.dialog?.window?.decorView)}, toast ${ShadowToast.getTextOfLatestToast()}, log ${events.log}, " +
                "session ${AppPreferences.getSessionKey(app)}, user ${AppPreferences.getLoginUserId(app)}"
        }

        // Cancelled from the page while its first track is part-way down: nothing stays.
        tap(page.downloadLayout!!)
        // The lock is held across the cancel, so the first track cannot finish in between. The
        // worker thread is the block's value and is joined after the lock is released, because the
        // worker blocks on this lock and joining inside it would hang until the timeout.
        synchronized(manager) {
            // Status 1 or 2, queued or running, with a worker present.
            pump("the download under way") { page.downloadStatus in 1..2 && manager.currentDownload != null }
            assertEquals(View.VISIBLE, ring.visibility)
            assertEquals(View.VISIBLE, page.downloadingImage!!.visibility)
            val thread = manager.currentDownload!!
            tap(page.downloadLayout!!)
            // The cancel brings the status back to 0 while the worker is still blocked on the
            // lock.
            pump("the cancel") { page.downloadStatus == 0 }
            thread
        }.join(30_000)
        assertEquals(View.GONE, ring.visibility)
        // The contents dir is empty, so the first track's part file did not survive the cancel.
        assertEquals(listOf<String>(), MediaCacheManager.getContentsDir(app).list()!!.toList())

        // Downloaded again: the ring shows while the tracks come down, then the button is spent.
        tap(page.downloadLayout!!)
        // No lock is held this time, so the download runs through to status 2 and then 3.
        pump("the progress") { page.downloadStatus == 2 }
        assertEquals(View.VISIBLE, ring.visibility)
        pump("the completion") { page.downloadStatus == 3 }
        // Once the program is complete, the download button can no longer be tapped.
        assertFalse(page.downloadLayout!!.isEnabled)
        assertEquals(4, MediaCacheManager.getContentsDir(app).list()!!.size)
    }

    private fun wifiLost() {
        // A DISCONNECTED network state in a Wi-Fi state broadcast; idle() runs the receivers on
        // the main looper before the next assertion.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 1, 0, false, NetworkInfo.State.DISCONNECTED)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun losingWifiPausesDownloadsOnlyWhenWifiOnlyIsOn() {
        val task = downloadList(505)
        // wifi_only_download is read on each broadcast: with it off, losing Wi-Fi is ignored; with
        // it on, the same loss pauses 505.
        val thread = whileDownloading(task) {
            AppPreferences.store.putBoolean(app, "wifi_only_download", false)
            wifiLost()
            assertFalse(events.log.toString(), events.log.contains("pause 505"))

            AppPreferences.store.putBoolean(app, "wifi_only_download", true)
            wifiLost()
            assertTrue(events.log.toString(), events.log.contains("pause 505"))
        }
        // After the pause the worker ends, no task remains, and the part file is removed.
        thread.join(30_000)
        assertEquals(null, DownloadManager.getInstance(app).currentTask)
        assertEquals(listOf<String>(), MediaCacheManager.getContentsDir(app).list()!!.toList())
    }

    @Test
    fun theStatusRequestTellsRunningFromQueued() {
        val running = downloadList(505)
        val queued = downloadList(506)
        // 505 is held part-way through its first track while 506 is enqueued behind it; 501, never
        // enqueued, is asked about as well.
        val thread = whileDownloading(running) {
            command("com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD") { putExtra("playing_task", queued) }
            for (id in listOf(505L, 506L, 501L)) {
                command("com.ixvano.android.dhits.player.intent.action.REQUEST_DOWNLOAD_STATUS") { putExtra("program_id", id) }
            }
            shadowOf(Looper.getMainLooper()).idle()
            // Everything is cancelled while the worker is still blocked, so both programs are
            // logged as cancelled.
            command("com.ixvano.android.dhits.player.intent.action.CANCEL_DOWNLOAD_ALL") {}
        }
        thread.join(30_000)
        shadowOf(Looper.getMainLooper()).idle()
        // Status 2 for the running program, 1 for the queued one and 0 for the unknown one, each
        // with progress 0.
        assertTrue(events.log.toString(), events.log.contains("status 505 2 0"))
        assertTrue(events.log.toString(), events.log.contains("status 506 1 0"))
        assertTrue(events.log.toString(), events.log.contains("status 501 0 0"))
        assertTrue(events.log.toString(), events.log.containsAll(listOf("cancel 505", "cancel 506")))
    }
}
