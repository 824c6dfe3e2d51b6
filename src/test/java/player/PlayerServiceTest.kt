/*
 * Runs PlayerService under Robolectric, with the main looper paused, against a StubServer on port
 * 18443 signed in as demo. Most tests build a PlayingTask from the play_program API, hand it to
 * PlayerClient, and then poll until the Events log or the binder's status shows the state they
 * expect. Events turns each PlayerCallback call into a short line of text, so waits and asserts
 * match on prefixes such as "status 201" or "stopped", and a timeout prints the whole log. setUp
 * runs before startService. tearDown destroys the service that startService built, if there is
 * one.
 */
package player

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.database.MusicDatabase
import app.download.MusicDownloadManager
import app.http.callbacks.ApiClient
import app.http.callbacks.PlayProgramClient
import app.http.callbacks.ResumeRequestCallbackWrapper
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.NetworkUtils
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.PlayerService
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
import org.robolectric.shadows.ShadowStatFs
import app.util.MediaCacheManager
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Playback through PlayerService against the API stand-in: the play request, ExoPlayer on the
 * stand-in's WAV tones, read-ahead, play_authorize, trial rules and previews (the sleep timer is
 * chosen on its screen in PlayerScreensTest).
 * Kept in build/pending-tests until PlayerService compiles (it waits for PlayerNotificationProvider
 * and SleepTimerActivity); then it moves to src/test/java/player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerServiceTest {
    private val app: PlayerTestApp = ApplicationProvider.getApplicationContext()

    /**
     * Records each PlayerCallback call as one line. A CopyOnWriteArrayList lets a test iterate,
     * count or drop from the log while callbacks keep adding to it.
     */
    class Events : PlayerCallback.Stub() {
        val log = CopyOnWriteArrayList<String>()
        override fun onPlayingTaskPartCount(count: Int) { log += "split $count" }
        override fun onPlaybackPosition(music: Music?, position: Int, duration: Int) { log += "pos ${music?.trackId} $position/$duration" }
        // The index comes before the track id. A wait for "music 2 " with its trailing space
        // therefore does not also match index 20.
        override fun onCurrentMusicChanged(index: Int, music: Music?) { log += "music $index ${music?.trackId}" }
        override fun onPlayStatusChanged(music: Music?, status: Int, isProgram: Boolean) { log += "status $status ${music?.trackId}" }
        override fun onMyHitsChanged(index: Int, music: Music?) { log += "myhits $index" }
        override fun notifyPlayingTask(task: PlayingTask?, changed: Boolean) { log += "task ${task?.programInfo?.id}" }
        override fun onVolumeChanged() { log += "volume" }
        override fun onPlaybackError(code: Int) { log += "error $code" }
        override fun onStopped() { log += "stopped" }
        override fun onInfo(code: Int) { log += "info $code" }
        override fun onDownloadProgress(progress: Int, music: Music?) { log += "download $progress" }
        override fun onSleepTimerCanceled() { log += "timer cancelled" }
        // This is logged as "trial dialog" because trialProgramKeepsRepeatOff checks for that line
        // after the trial program ends.
        override fun onError() { log += "trial dialog" }
        override fun onRepeatTypeChanged(repeatType: Int, canForward: Boolean) { log += "repeat $repeatType" }
        override fun onBufferingUpdate(percent: Int, music: Music?) { }
        override fun onSleepTimerMinutesLeft(minutes: Int) { log += "timer $minutes" }
        override fun onSleepTimerFinished() { log += "timer finished" }
        override fun notifyPlayingTaskAt(task: PlayingTask?, index: Int, changed: Boolean) { log += "part $index" }
        override fun onPlayStart(music: Music?, status: Int, programId: Long) { log += "start ${music?.trackId} $programId" }
    }

    @Before
    fun setUp() {
        // The server must be running before signIn returns the session key that is saved next.
        StubServer.start(18443)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        // The read-ahead manager is app-wide: a fresh one for this test's application.
        MusicDownloadManager.instance = null
        // trialProgramKeepsRepeatOff overrides this with 0 before it fetches its task.
        StubServer.setContractStatus("demo", 3)
        // Reports 100,000 blocks, all of them free, for both folders, so the free-space check
        // before playback passes. tooLittleFreeSpaceStopsWithTheErrorStatus lowers the files
        // folder to 10,000 free blocks.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
    }

    @After
    fun tearDown() {
        serviceController?.destroy()
        StubServer.stop()
    }

    /**
     * Posts play_program synchronously with an empty JSON body, asserts result 0, and builds the
     * task from the whole reply. The session key saved at the moment of the call decides which
     * account asks, and anotherDevicePlayingStopsPlayback relies on that.
     */
    private fun task(programId: Long): PlayingTask {
        val result = ApiClient(app).postJsonSync(DomainUrls.buildApiUrl(app, "play_program", arrayOf(programId.toString())), JSONObject())
        val json = JSONObject(result.response!!.body!!.string())
        assertEquals(0, json.getInt("result"))
        return PlayingTask(app, MusicDatabase.getInstance(app), json)
    }

    /**
     * Between checks, advances the paused main looper by 100 ms and sleeps 20 ms of real time, so
     * both posted work and background threads move on. The default 20000 ms of wall-clock time
     * allows at most about 1000 rounds, which is at most about 100 s of looper time. After that it
     * fails and attaches the event log.
     */
    private fun waitFor(what: String, events: Events, timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what: ${events.log}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Stays null until startService runs, so tearDown skips tests that never create PlayerService.
     */
    private var serviceController: org.robolectric.android.controller.ServiceController<PlayerService>? = null
    private lateinit var service: PlayerService
    private lateinit var binder: IPlayerService
    private val events = Events()

    /**
     * Creates the service without sending it a start command and takes its player interface
     * straight from onBind. Events is registered before anything plays, so no early callback is
     * lost. bindable comes last because it needs the created service.
     */
    private fun startService() {
        serviceController = Robolectric.buildService(PlayerService::class.java).create()
        service = serviceController!!.get()
        binder = IPlayerService.PlayerServiceStub.asInterface(service.onBind(Intent().setAction(PlayerClient.bindAction)))
        binder.registerCallback(events, false)
        bindable()
    }

    /** Plays the task the way the app does: PlayerClient's controller sends START to the service. */
    private fun play(task: PlayingTask) {
        PlayerClient.getInstance(app).play(app, task)
    }

    @Test
    fun programPlaysFromFirstTrackAndMovesOn() {
        startService()
        val task = task(501)
        play(task)
        waitFor("first track playing", events) { binder.status == 201 }
        assertEquals(3001L, binder.currentMusic.trackId)
        // Nothing is skipped here, so reaching 3002 shows that the service moved on by itself.
        waitFor("second track", events) { binder.currentMusic?.trackId == 3002L }
    }

    @Test
    fun tooLittleFreeSpaceStopsWithTheErrorStatus() {
        startService()
        ShadowStatFs.registerStats(app.filesDir, 100_000, 10_000, 10_000) // 40 MB free, under the 50 MB needed
        play(task(501))
        // The failure shows only in the log, as a status line that starts with -1.
        waitFor("error status", events) { events.log.any { it.startsWith("status -1") } }
    }

    @Test
    fun trialProgramKeepsRepeatOff() {
        StubServer.setContractStatus("demo", 0)
        // The stored repeat type is 1, so the task's repeatType of 0, asserted below, shows the
        // trial program ignores the setting.
        AppPreferences.putInt(app, 1, "repeat_type")
        startService()
        val task = task(505)
        assertTrue(task.isTrial)
        assertEquals(0, task.repeatType)
        play(task)
        waitFor("trial playing", events) { binder.status == 201 }
        waitFor("end of the trial program", events) { events.log.contains("stopped") }
        // The queue ended instead of wrapping to its first track, and the trial dialog was asked for.
        assertEquals(4, events.log.count { it.startsWith("start ") })
        assertTrue(events.log.toString(), events.log.contains("trial dialog"))
        // isRunning being false shows the service itself stopped, not only that it sent onStopped.
        assertEquals(false, binder.isRunning)
    }

    @Test
    fun anotherDevicePlayingStopsPlayback() {
        startService()
        play(task(501))
        waitFor("first track playing", events) { binder.status == 201 }
        // The same account asks to play on another device.
        val mine = AppPreferences.getSessionKey(app)
        // A new sign-in for demo, followed by a play request for 502 under it, plays the part of
        // the other device. Restoring the first key afterwards means this service's next
        // authorization goes out under the old session.
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        task(502)
        AppPreferences.saveSessionKey(app, mine)
        // The next track's authorization is refused with -310.
        binder.let { service.next() }
        waitFor("playback stopped", events) { events.log.contains("stopped") && !binder.isRunning }
        // The user is told by toast. The latest toast must carry exactly that string resource.
        assertEquals(app.getString(com.ixvano.android.dhits.R.string.toast_stop_by_other_device_playing), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** Lets bindService reach the created service, as Android does for a started app service. */
    private fun bindable() {
        val shadowApp = shadowOf(app)
        val component = android.content.ComponentName(app, PlayerService::class.java)
        // Both the media session interface and PlayerClient's action are registered, each with the
        // binder that onBind returns for that intent, so either kind of bind reaches this one
        // instance.
        for (action in listOf(androidx.media3.session.MediaSessionService.SERVICE_INTERFACE, PlayerClient.bindAction)) {
            val intent = Intent(action).setClassName(app, PlayerService::class.java.name)
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        }
    }

    @Test
    @Config(shadows = [RealTimeAudioTrack::class]) // each song lasts its length, so the first is still playing when looked at
    fun playRequestFromDetailPagePlaysTheProgram() {
        startService()
        val client = PlayerClient.getInstance(app)
        // Collects every type that ResumeRequestCallback reports to the listener. The test expects
        // the play request of 503 to report none.
        val errors = CopyOnWriteArrayList<Int>()
        val listener = object : PlayerClient.TypeListener {
            override fun onTypeChanged(type: Int) { errors += type }
            override fun onTypeReset(type: Int) { errors += type }
        }
        // What BaseFragment.playProgram sends: the play request, answered through ResumeRequestCallback.
        PlayProgramClient(app).requestPlayProgram(503, null,
            ResumeRequestCallbackWrapper(ResumeRequestCallback(listener, client, null, 503, app, 2)))
        waitFor("program 503 playing", events) { binder.status == 201 && binder.currentMusic?.trackId == 3021L }
        assertTrue(errors.isEmpty())
        // Skipping through PlayerClient and then seeing 3022 checks that the client controls this
        // same service.
        client.skip()
        waitFor("next track", events) { binder.currentMusic?.trackId == 3022L }
    }

    @Test
    fun previewPlaysTheTrialCutInTheTrialService() {
        // A song's info carries its trialOnetimeUrl; the preview plays it in TrialPlayerService.
        val result = ApiClient(app).postJsonSync(DomainUrls.buildApiUrl(app, "music_info", arrayOf("3005")), JSONObject())
        val music = com.ixvano.android.dhits.data.outline.Music(JSONObject(result.response!!.body!!.string()))
        assertTrue(music.trialOnetimeUrl!!.isNotEmpty())
        // The trial service is built on its own, so its session interface is linked to it by hand,
        // the way bindable does it for PlayerService.
        val trial = Robolectric.buildService(com.ixvano.android.dhits.service.TrialPlayerService::class.java).create()
        val component = android.content.ComponentName(app, com.ixvano.android.dhits.service.TrialPlayerService::class.java)
        val session = Intent(androidx.media3.session.MediaSessionService.SERVICE_INTERFACE).setClassName(app, component.className)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(session, component, trial.get().onBind(session))
        // Its player interface comes from onBind with TrialPlayerClient's action and reports into
        // the same events log.
        val trialBinder = IPlayerService.PlayerServiceStub.asInterface(trial.get().onBind(Intent(TrialPlayerClient.bindAction)))
        trialBinder.registerCallback(events, false)
        TrialPlayerClient.play(app, music)
        waitFor("preview playing", events) { events.log.any { it.startsWith("status 201") } }
        waitFor("preview ended", events) { events.log.contains("stopped") }
        // Destroyed here because tearDown only handles serviceController.
        trial.destroy()
    }

    @Test
    fun readAheadTrackIsStoredInvertedAndPlaysFromTheFile() {
        startService()
        play(task(501))
        waitFor("first track playing", events) { binder.status == 201 }
        // While the first track plays, the next one is read ahead into the contents folder.
        waitFor("read-ahead of 3002", events) { service.playingTask?.getMusic(1)?.existsDownloadMusicFile(app) == true }
        // The cloud resource's contentUri is read as a plain file path.
        val file = java.io.File(service.playingTask!!.getMusic(1)!!.getCloudResource()!!.contentUri!!)
        // Each of the first four bytes is bit-inverted back. They must spell RIFF, the start of a
        // WAV file, so the file on disk holds the tone inverted, not plain.
        val head = file.readBytes().copyOf(4).map { it.toInt().inv().toByte() }.toByteArray()
        assertEquals("RIFF", String(head, Charsets.US_ASCII))
        waitFor("second track playing", events) { binder.currentMusic?.trackId == 3002L && binder.status == 201 }
        // Downloaded play: the file is read back through XorDataSource.
        assertEquals(1, service.playingTask!!.playType)
    }
}
