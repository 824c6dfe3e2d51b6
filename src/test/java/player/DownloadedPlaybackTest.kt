/*
 * Checks that a purchased track, downloaded through CloudRightsDownloadService, then plays from
 * its file once the network is cut. Setup starts StubServer, signs in, sets the contract status,
 * fixes the device id and registers free-space stats for the app's files and media contents
 * directories. The test fetches cloud rights from the server, saves them, builds a DownloadInfo
 * from the first rights row and starts the download service with it, waiting for the service's
 * callback. It then goes offline, binds PlayerService as PlayerClient binds it, plays the saved
 * rights through PlayerRepository and waits until track 3001 is current. Every service created on
 * the way is destroyed in tearDown.
 */
package player

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.download.DownloadServiceCallback
import app.http.callbacks.ApiClient
import app.playback.CloudRightRepository
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.MediaCacheManager
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.download.DownloadInfo
import com.ixvano.android.dhits.download.IDownloadService
import com.ixvano.android.dhits.service.CloudRightsDownloadService
import com.ixvano.android.dhits.service.PlayerService
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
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
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer

/**
 * What was downloaded plays without a network: a purchased track through
 * CloudRightsDownloadService, then played by PlayerService from its file (a program's download:
 * PlayFromStartTest).
 * Kept in build/pending-tests until PlayerService compiles; then it moves to src/test/java/player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DownloadedPlaybackTest {
    private val app: PlayerTestApp = ApplicationProvider.getApplicationContext()
    /**
     * Each service controller created is kept here so that tearDown destroys it, even when the
     * test fails partway.
     */
    private val controllers = ArrayList<org.robolectric.android.controller.ServiceController<*>>()
    private lateinit var player: IPlayerService
    private lateinit var playerService: PlayerService
    /**
     * Reuses PlayerServiceTest's Events callback; its log is printed when a wait times out.
     */
    private val events = PlayerServiceTest.Events()

    @Before
    fun setUp() {
        StubServer.start(18443)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        StubServer.setContractStatus("demo", 3)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
        // Registers 100000 blocks each for total, free and available.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.destroy() }
        StubServer.stop()
    }

    /**
     * Advances the paused main looper by 100 ms of clock each round, so posted delays come due,
     * and sleeps 20 ms for background threads; it gives up after 60 seconds and reports the event
     * log.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what: ${events.log}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** PlayerService, bound as PlayerClient binds it. */
    private fun startPlayer() {
        val controller = Robolectric.buildService(PlayerService::class.java).create()
        controllers += controller
        val service = controller.get()
        playerService = service
        // asInterface turns the binder that onBind returns for PlayerClient's action into an
        // IPlayerService the test calls directly.
        player = IPlayerService.PlayerServiceStub.asInterface(service.onBind(Intent().setAction(PlayerClient.bindAction)))
        player.registerCallback(events, false)
        val component = android.content.ComponentName(app, PlayerService::class.java)
        for (action in listOf(androidx.media3.session.MediaSessionService.SERVICE_INTERFACE, PlayerClient.bindAction)) {
            val intent = Intent(action).setClassName(app, PlayerService::class.java.name)
            // The binder is registered for both actions, so the app's own bindService calls on
            // either intent connect to this same instance rather than creating another.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        }
    }

    private fun offline() {
        // A null active network is how the connectivity manager reports being offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    @Test
    fun aDownloadedPurchasePlaysOffline() {
        StubServer.recordPurchase("demo", 3001)
        // The rights list is fetched after recordPurchase, so it holds the purchase of track 3001;
        // only its first entry is used.
        val rights = JSONObject(ApiClient(app).postJsonSync(DomainUrls.apiUrl(app, "cloud_rights"), JSONObject()).response!!.body!!.string())
            .getJSONArray("rightsList")
        CloudRightRepository(app).save(listOf(CloudRight(rights.getJSONObject(0))))
        // The rights query returns a cursor, and use closes it once DownloadInfo has read the
        // first row.
        val info = CloudRightsTable.buildRightsQuery(MusicDatabase.getInstance(app), null)!!.use {
            it.moveToFirst()
            DownloadInfo(it, true)
        }
        val downloads = Robolectric.buildService(CloudRightsDownloadService::class.java).create()
        controllers += downloads
        val done = CopyOnWriteArrayList<String>()
        // onEvent records an error with its code and onResult records done; the wait below ends on
        // whichever comes first, and the assert needs exactly one done.
        IDownloadService.DownloadServiceStub.asInterface(downloads.get().onBind(Intent())).registerCallback(object : DownloadServiceCallback.CallbackStub() {
            override fun onStatusChanged(progress: Int) {}
            override fun onEvent(trackId: String, errorCode: Int, extras: Bundle) { done += "error $errorCode" }
            override fun onDownloaded(trackId: String) {}
            override fun onDownloadStart(trackId: String) {}
            override fun onFinished() {}
            override fun onResult(result: Bundle, trackId: String) { done += "done" }
        })
        // The intent carries the DownloadInfo under download_info; startCommand with flags 0 and
        // start id 1 delivers it as onStartCommand.
        downloads.withIntent(Intent("com.ixvano.android.dhits.download.intent.action.DOWNLOAD_START").putExtra("download_info", info)).startCommand(0, 1)
        waitFor("purchase downloaded") { done.isNotEmpty() }
        assertEquals(listOf("done"), done)

        // The network is cut before the player starts, so the track can only come from the
        // downloaded file.
        offline()
        startPlayer()
        // As the purchased-tracks screen plays them (CloudRightsUseCase.playMusic).
        PlayerRepository(app).playMusic(CloudRightRepository(app).load(), 0, "purchased")
        waitFor("purchased track playing") { player.status == 201 }
        assertEquals(3001L, player.currentMusic.trackId)
        // playType is read from the service's playing task rather than through the binder; the
        // downloaded program test in PlayFromStartTest expects the same value 1 for its songs.
        assertEquals(1, playerService.playingTask!!.playType)
    }
}
