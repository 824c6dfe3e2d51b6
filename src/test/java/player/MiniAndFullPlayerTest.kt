package player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.database.MusicDatabase
import app.http.callbacks.ApiClient
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.MediaCacheManager
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.PlayerService
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StubServer

/** From the Home tab: a program plays, the mini player shows it and opens the full player, whose next and pause drive the service. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class MiniAndFullPlayerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var service: org.robolectric.android.controller.ServiceController<PlayerService>? = null

    @Before
    fun setUp() {
        StubServer.start(18443)
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        StubServer.setContractStatus("demo", 3)
        org.robolectric.shadows.ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        org.robolectric.shadows.ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
        // Robolectric runs no androidx.startup initializers.
        if (!androidx.work.WorkManager.isInitialized()) androidx.work.WorkManager.initialize(app, androidx.work.Configuration.Builder().build())
    }

    @After
    fun tearDown() {
        service?.destroy()
        StubServer.stop()
    }

    private var binder: IPlayerService? = null
    private var events: PlayerServiceTest.Events? = null

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what: ${binder?.status} ${binder?.currentMusic?.trackId} ${events?.log}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun programPlaysInTheMiniPlayerAndIsControlledFromTheFullPlayer() {
        service = Robolectric.buildService(PlayerService::class.java).create()
        val component = ComponentName(app, PlayerService::class.java)
        for (action in listOf(androidx.media3.session.MediaSessionService.SERVICE_INTERFACE, PlayerClient.bindAction)) {
            val intent = Intent(action).setClassName(app, PlayerService::class.java.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service!!.get().onBind(intent))
        }
        val binder = IPlayerService.PlayerServiceStub.asInterface(service!!.get().onBind(Intent().setAction(PlayerClient.bindAction)))
        this.binder = binder
        val events = PlayerServiceTest.Events()
        binder.registerCallback(events, false)
        this.events = events
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val result = ApiClient(app).postJsonSync(DomainUrls.buildApiUrl(app, "play_program", arrayOf("501")), JSONObject())
        PlayerClient.getInstance(app).play(app, PlayingTask(app, MusicDatabase.getInstance(app), JSONObject(result.response!!.body!!.string())))
        waitFor("mini player shows the playing track") {
            binder.status == 201 && home.miniPlayerFragment?.miniPlayerView?.visibility == View.VISIBLE &&
                home.miniPlayerFragment?.titleText?.text?.toString()?.let { it.isNotEmpty() && it == binder.currentMusic?.title } == true
        }

        home.findViewById<View>(R.id.progress_mini_player).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        player.findViewById<View>(R.id.button_next).performClick()
        waitFor("second track") { binder.currentMusic?.trackId == 3002L && binder.status == 201 }
        player.findViewById<View>(R.id.button_pause).performClick()
        waitFor("paused") { !binder.isRunning }
    }
}
