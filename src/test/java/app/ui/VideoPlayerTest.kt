package app.ui

import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.domain.ProgramVideoPlaylistCoroutine
import app.domain.VideoUseCase
import app.fragment.CustomDialogFragment
import app.util.AppPreferences
import app.util.PreferenceStore
import com.ixvano.android.dhits.activity.VideoPlayerActivity
import com.ixvano.android.dhits.activity.WebActivity
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.data.repository.VideoRepository
import com.ixvano.android.dhits.service.PlayerService
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.LooperMode
import player.IPlayerService
import player.PlayerClient
import stubserver.StubServer
import java.time.Duration

/**
 * The music-video player's error paths against the API stand-in: VideoPlayerActivity with a video
 * program's task and PlayerService's video controller (a video played from home, its DASH stream
 * and next are in PlayerScreensTest).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VideoPlayerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var serviceController: ServiceController<PlayerService>? = null
    private lateinit var binder: IPlayerService
    private var activity: ActivityController<VideoPlayerActivity>? = null

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        // What the manifest's start-up provider does in the app (the host runs no providers).
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        wifiOnly(false)
        // Animations off (as the developer setting does): the loading spinner's endless frames
        // would keep setup()'s idle() from returning.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // As on Android, unbinding reports no disconnection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    }

    @After
    fun tearDown() {
        activity?.pause()?.stop()?.destroy()
        serviceController?.destroy()
        StubServer.setServiceError(0)
        StubServer.stop()
    }

    /** The setting "play video on Wi-Fi only" (on unless turned off; the host's network is mobile). */
    private fun wifiOnly(on: Boolean) {
        PreferenceStore.putBoolean(app, "wifi_only_play_video", on)
    }

    private fun signIn(status: Int) {
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        StubServer.setContractStatus("demo", status)
    }

    /** PlayerService, bound the way PlayerClient and the media controller bind it. */
    private fun startService() {
        serviceController = Robolectric.buildService(PlayerService::class.java)
        val service = serviceController!!.create().get()
        val component = ComponentName(app, PlayerService::class.java)
        for (action in listOf(MediaSessionService.SERVICE_INTERFACE, PlayerClient.bindAction)) {
            val intent = Intent(action).setClassName(app, PlayerService::class.java.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        }
        binder = IPlayerService.PlayerServiceStub.asInterface(service.onBind(Intent().setAction(PlayerClient.bindAction)))
    }

    /** The task a video program's card builds: its program_video_playlist. */
    private fun task(programVideoId: Long): VideoPlayingTask {
        val useCase = VideoUseCase(VideoRepository(app), PlayerRepository(app))
        val program = runBlocking { ProgramVideoPlaylistCoroutine(useCase, programVideoId, "").request() }
        program as Result.Success
        return VideoPlayingTask().also {
            it.videoProgram = program.data
            it.videoList = program.data.videoList ?: emptyList()
        }
    }

    private fun open(task: VideoPlayingTask): VideoPlayerActivity {
        val intent = Intent(app, VideoPlayerActivity::class.java).putExtra("video_playing_task", task)
        activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup()
        return activity!!.get()
    }

    private fun fragment(screen: VideoPlayerActivity) = screen.playerFragment!!

    private fun waitFor(what: String, timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Signed out, onetime_program_video answers -110: the permission dialog with the login button. */
    private fun loginDialog(screen: VideoPlayerActivity): CustomDialogFragment {
        var found: CustomDialogFragment? = null
        waitFor("the login dialog") {
            found = screen.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull { it.requestCode == 113 }
            found != null
        }
        return found!!
    }

    @Test
    fun signedOutTheLoginDialogsCloseLeavesThePlayer() {
        startService()
        val screen = open(task(701))
        (loginDialog(screen).dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("the player closed") { screen.isFinishing }
    }

    @Test
    fun signedOutTheLoginButtonEndsInTheIdSdksErrorBackOnThePlayer() {
        startService()
        val screen = open(task(701))
        val dialog = loginDialog(screen)
        fragment(screen).onDialogPositiveButtonClicked(dialog, null, 113)
        val next = shadowOf(screen).nextStartedActivity
        assertNotNull(next)
        assertEquals(AuthenticationActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("isNoIdApp", false))

        // The ID SDK's screen as Android runs it: with no ID-manager app nor its sign-in settings
        // (R.string.rpc_*) here, it refuses the request in onCreate with its own error code and
        // finishes. Android neither starts nor resumes an activity that finished in onCreate; the
        // error goes back to the player, which stays.
        activity!!.pause().stop()
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, next).create()
        assertTrue(auth.get().isFinishing)
        val result = shadowOf(auth.get()).resultIntent
        assertNotEquals(0, result.getIntExtra("result", 0))
        shadowOf(screen).receiveResult(next, shadowOf(auth.get()).resultCode, result)
        auth.destroy()
        activity!!.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)

        // Back leaves it, also with a media controller connected (as any playback connects it):
        // the service has no task to end and still tells the player.
        PlayerClient.getInstance(app).connectController {}
        waitFor("the controller") { fragment(screen).viewModel.isConnected() }
        screen.onBackPressedDispatcher.onBackPressed()
        waitFor("the player closed") { screen.isFinishing }
    }

    @Test
    fun maintenanceOpensTheMaintenancePage() {
        signIn(3)
        startService()
        val task = task(701)
        StubServer.setServiceError(-510)
        val screen = open(task)
        var page: Intent? = null
        waitFor("the maintenance page") {
            page = shadowOf(screen).nextStartedActivity
            page != null
        }
        assertEquals(WebActivity::class.java.name, page!!.component?.className)
        assertTrue(page!!.getStringExtra("url")!!.endsWith("url_menu_maintenance"))
    }

    @Test
    fun wifiOnlyPausesOnAMobileNetworkUntilAllowed() {
        signIn(3)
        wifiOnly(true)
        startService()
        val screen = open(task(702))
        val dialog = run {
            var found: CustomDialogFragment? = null
            waitFor("the Wi-Fi only dialog") {
                found = screen.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull { it.requestCode == 601 }
                found != null
            }
            found!!
        }
        val player = fragment(screen).viewModel
        waitFor("paused") { player.getMediaController()?.playWhenReady == false }
        fragment(screen).onDialogPositiveButtonClicked(dialog, null, 601)
        assertEquals(false, player.preferenceUseCase.preferenceRepository.isWifiOnlyPlayVideo)
        waitFor("playing again") { player.getMediaController()?.playWhenReady == true }
    }
}
