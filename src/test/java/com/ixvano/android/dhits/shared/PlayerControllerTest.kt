package com.ixvano.android.dhits.shared

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.database.MusicDatabase
import app.http.callbacks.ApiClient
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.MediaCacheManager
import com.google.firebase.provider.FirebaseInitProvider
import com.ixvano.android.dhits.activity.LaunchActivity
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.PlayerService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowStatFs
import player.IPlayerService
import player.PlayerClient
import stubserver.StubServer
import java.time.Duration

/**
 * Another app drives the player through dcmselection://player_controller/<command>: a partner app
 * (known by its signing certificate) is obeyed, any other app is refused.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerControllerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Null until playing() runs, so tearDown destroys the service only in tests that created it;
     * the lyrics test never does.
     */
    private var service: ServiceController<PlayerService>? = null
    /**
     * Set only by playing(); a test that reads it without calling playing() first throws.
     */
    private lateinit var player: IPlayerService

    @Before
    fun setUp() {
        // Runs Firebase's init provider under the authority derived from the package name, before
        // anything in the app uses Firebase.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        // What the manifest's androidx.startup provider does on a device (once per process).
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // Each test starts its own server and tearDown stops it, so contract status and sign-in do
        // not carry over between tests.
        StubServer.start(StubServer.DEFAULT_PORT)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        // Push notifications off, so no push token is registered during the test.
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        StubServer.setContractStatus("demo", 3)
        // Every block is free, so any free-space check on the files and contents directories
        // passes.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
        // Position 1 puts PartnerDigest ahead of the JDK for SHA-256, so the partner package's
        // certificate gets the listed fingerprint; it must be in place before any controller
        // checks a caller.
        PartnerApps.install()
        // Different uids let the package manager map each caller's uid back to exactly one
        // package.
        PartnerApps.addPackage(app, "com.example.partner", 10123, partner = true)
        PartnerApps.addPackage(app, "com.example.other", 10124, partner = false)
    }

    @After
    fun tearDown() {
        // Removed first, so later tests in the same JVM hash with the JDK again.
        PartnerApps.uninstall()
        service?.destroy()
        StubServer.stop()
    }

    /**
     * Each round advances the paused main looper by 100 ms of virtual time and then sleeps 20 ms
     * of real time so background threads can progress; after 20 s of real time it fails, naming
     * what it was waiting for.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Program 501 playing in PlayerService, started as the app starts it (PlayerClient.play). */
    private fun playing() {
        // create() runs onCreate only; the service is bound below, not started.
        service = Robolectric.buildService(PlayerService::class.java).create()
        val playerService = service!!.get()
        player = IPlayerService.PlayerServiceStub.asInterface(playerService.onBind(Intent().setAction(PlayerClient.bindAction)))
        val component = ComponentName(app, PlayerService::class.java)
        // For both the media session action and the player's own bind action, Robolectric hands
        // back this service's binder, so binds from PlayerClient reach the same instance the test
        // holds.
        for (action in listOf(MediaSessionService.SERVICE_INTERFACE, PlayerClient.bindAction)) {
            val intent = Intent(action).setClassName(app, PlayerService::class.java.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, playerService.onBind(intent))
        }
        // The synchronous API call returns the program JSON that PlayingTask is built from; the !!
        // fails the test if the server gave no body.
        val answer = ApiClient(app).postJsonSync(DomainUrls.buildApiUrl(app, "play_program", arrayOf("501")), JSONObject())
        PlayerClient.getInstance(app).play(app, PlayingTask(app, MusicDatabase.getInstance(app), JSONObject(answer.response!!.body!!.string())))
        waitFor("program playing") { player.status == 201 }
    }

    /** What Android does when [caller] starts the link: the controller runs with it as its caller. */
    private fun command(caller: String, command: String): PlayerController {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("dcmselection://player_controller/$command"))
        val controller = Robolectric.buildActivity(PlayerController::class.java, intent)
        // The calling package has to be set before create(), because the controller checks its
        // caller and runs the command in onCreate.
        shadowOf(controller.get()).setCallingPackage(caller)
        controller.create()
        return controller.get()
    }

    @Test
    fun aPartnerPausesAndUnpausesThePlayer() {
        playing()

        val controller = command("com.example.partner", "pause")
        // The activity finishes as soon as it has handed the command on; the pause itself arrives
        // later, hence the wait.
        assertTrue(controller.isFinishing)
        waitFor("paused") { player.status == 202 }

        command("com.example.partner", "unpause")
        waitFor("playing again") { player.status == 201 }
    }

    @Test
    fun aPartnerSkipsToTheNextSongAndSetsRepeat() {
        playing()
        val first = player.currentMusic.trackId

        command("com.example.partner", "next")
        waitFor("next song") { player.currentMusic?.trackId != first }

        // A program repeats whole (repeat_all); repeating one song is for playlists only.
        command("com.example.partner", "repeat_all")
        // Repeat type 1 is read from the service's current task, not through the binder.
        waitFor("repeat all") { service!!.get().playingTask?.repeatType == 1 }
    }

    @Test
    fun showLyricsOpensTheAppForTheLyrics() {
        val controller = command("com.example.partner", "show_lyrics")

        // The lyrics command starts LaunchActivity instead of talking to the player, so this test
        // needs no playing().
        val opened = shadowOf(controller).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("show_lyrics", false))
    }

    @Test
    fun anAppThatIsNotAPartnerIsRefused() {
        playing()

        assertThrows(SecurityException::class.java) { command("com.example.other", "pause") }
        // Half a second of virtual time lets any queued command run before checking that the
        // status is still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(201, player.status)
    }
}
