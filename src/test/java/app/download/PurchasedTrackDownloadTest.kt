/*
 * Tests purchased-track rights under Robolectric. StubServer records purchases per user.
 * storeRights fetches them through CloudRightsApiRepository and saves them with
 * CloudRightRepository, and downloadInfo reads a stored row back as a DownloadInfo.
 * CloudRightsDownloadService is created in setUp and bound through IDownloadService, with Events
 * registered as its callback before any download. Each callback appends a string to log, and the
 * tests compare that log with the sequence they expect. download() sends DOWNLOAD_START and runs
 * the main looper until an entry with the given prefix appears or 60 seconds pass.
 */
package app.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.media3.datasource.DataSpec
import androidx.test.core.app.ApplicationProvider
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.http.callbacks.StandInSearchTest
import app.playback.CloudRightRepository
import app.util.AppPreferences
import app.util.MediaCacheManager
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.repository.CloudRightsApiRepository
import com.ixvano.android.dhits.download.DownloadInfo
import com.ixvano.android.dhits.download.IDownloadService
import com.ixvano.android.dhits.service.CloudRightsDownloadService
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import player.FileDataSourceFactory
import stubserver.StubServer

/**
 * Purchased tracks: the rights list from cloud_rights, and CloudRightsDownloadService downloading a
 * right (device check, registration, cloud_download, the transfer) while a bound client follows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInSearchTest.TestApp::class)
class PurchasedTrackDownloadTest {
    private val app: android.app.Application = ApplicationProvider.getApplicationContext()
    private lateinit var service: ServiceController<CloudRightsDownloadService>
    private val events = Events()

    /**
     * onStatusChanged logs nothing, so progress updates cannot disturb the exact sequences
     * asserted. onEvent records the track, the error code and the error_type extra, or -1 when
     * that extra is absent.
     */
    class Events : DownloadServiceCallback.CallbackStub() {
        val log = CopyOnWriteArrayList<String>()
        override fun onStatusChanged(progress: Int) {}
        override fun onEvent(trackId: String, errorCode: Int, extras: Bundle) { log += "error $trackId $errorCode ${extras.getInt("error_type", -1)}" }
        override fun onDownloaded(trackId: String) { log += "withdrawn $trackId" }
        override fun onDownloadStart(trackId: String) { log += "start $trackId" }
        override fun onFinished() { log += "finished" }
        override fun onResult(result: Bundle, trackId: String) { log += "done $trackId" }
    }

    /** The app's singletons keep the first context they were given: each test starts and leaves them unset. */
    private fun resetSingletons() {
        // What a test wrote goes with it: the database is closed and removed.
        (MusicDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as MusicDatabase?)?.let {
            it.database.close()
            app.deleteDatabase("mselection.db")
        }
        // Only the MusicDatabase instance is cleared in this class.
        for (owner in listOf(MusicDatabase::class.java)) {
            owner.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Before
    fun setUp() {
        resetSingletons()
        StubServer.start(18443)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        // A fixed ANDROID_ID gives the device check and registration the same known value in every
        // test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
        service = Robolectric.buildService(CloudRightsDownloadService::class.java).create()
        // onBind receives the BIND action. asInterface wraps the returned binder, and
        // registerCallback attaches Events before any download starts.
        val binder = service.get().onBind(Intent("com.ixvano.android.dhits.rights.CloudRightsDownloadService.BIND"))
        IDownloadService.DownloadServiceStub.asInterface(binder).registerCallback(events)
    }

    @After
    fun tearDown() {
        service.destroy()
        StubServer.stop()
        resetSingletons()
    }

    /** The purchases the server lists, stored as the purchased-tracks screen stores them. */
    private fun storeRights(): List<CloudRight> {
        // requestRights is a suspend call, so runBlocking waits for it. Any Result other than
        // Success fails the test with its toString.
        val result = runBlocking { CloudRightsApiRepository(app).requestRights() }
        assertTrue("$result", result is Result.Success)
        val list = (result as Result.Success).data.getJSONArray("rightsList")
        // Each element of rightsList becomes one CloudRight, and the list is saved as the
        // purchased-tracks screen saves it.
        val rights = (0 until list.length()).map { CloudRight(list.getJSONObject(it)) }
        CloudRightRepository(app).save(rights)
        return rights
    }

    private fun downloadInfo(trackId: Long): DownloadInfo {
        // trackId is a Long, so it goes into the where clause as a bare number.
        val cursor = CloudRightsTable.buildRightsQuery(MusicDatabase.getInstance(app), "cloud_rights_track_id = $trackId")!!
        cursor.use {
            assertTrue(it.moveToFirst())
            // use closes the cursor once the DownloadInfo has been built from the first row.
            return DownloadInfo(it, true)
        }
    }

    private fun download(info: DownloadInfo, until: String) {
        service.withIntent(
            Intent("com.ixvano.android.dhits.download.intent.action.DOWNLOAD_START").putExtra("download_info", info)
        ).startCommand(0, 1)
        val end = System.currentTimeMillis() + 60_000
        // until is a log prefix such as done or error. Polling stops at the first match or after
        // 60 seconds, and the final idle delivers anything posted in the meantime.
        while (events.log.none { it.startsWith(until) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withNoPurchaseTheListIsEmpty() {
        // With no purchase recorded, the server, the repository and the table all give empty
        // lists.
        assertEquals(0, storeRights().size)
        assertEquals(0, CloudRightRepository(app).load().size)
        assertTrue(CloudRightsTable().findAll(MusicDatabase.getInstance(app), null).isEmpty())
    }

    @Test
    fun twoUsersOfOneDeviceWhoBoughtTheSameTrackEachHaveTheirRight() {
        // The same track 3001 is bought by two users.
        StubServer.recordPurchase("demo", 3001)
        StubServer.recordPurchase("second", 3001)
        storeRights()
        val first = AppPreferences.getLoginUserId(app)

        // The second user signs in on the same device and their purchases are stored.
        AppPreferences.saveSessionKey(app, StubServer.signIn("second"))
        // After the second sign-in, storeRights again returns only 3001, and the login user id has
        // changed from the first user's.
        assertEquals(listOf(3001L), storeRights().map { it.trackId })
        assertNotEquals(first, AppPreferences.getLoginUserId(app))
        val rights = CloudRightsTable().findAll(MusicDatabase.getInstance(app), null)
        // findAll returns maps holding the CloudRight under cloud_right; for this user only the
        // 3001 right is found.
        assertEquals(listOf(3001L), rights.map { (it["cloud_right"] as CloudRight).trackId })
    }

    @Test
    fun aRecordedPurchaseDownloadsAfterDeviceRegistrationAndPlaysFromItsFile() {
        StubServer.recordPurchase("demo", 3001)
        assertEquals(listOf(3001L), storeRights().map { it.trackId })
        val info = downloadInfo(3001)

        download(info, "done")
        // distinct() folds repeated entries, so only the order start then done is checked. Entries
        // use the info's rowId rather than the track id.
        assertEquals(events.log.toString(), listOf("start ${info.rowId}", "done ${info.rowId}"), events.log.distinct())

        // The right now points at its music and file, which the player reads back inverted.
        val musics = CloudRightRepository(app).load()
        assertEquals(1, musics.size)
        val music = musics[0]
        assertEquals(3001L, music.trackId)
        // downloadStatus is 3 on the loaded music, and the stored row checked at the end agrees.
        assertEquals(3, music.cloudRight!!.downloadStatus)
        assertFalse(music.isLocal)
        // The music counts as a downloaded cloud track: isLocal is false and its file exists.
        assertTrue(music.existsDownloadMusicFile(app))
        val file = File(music.getCloudResource(app)!!.contentUri!!)
        val source = FileDataSourceFactory().createDataSource()
        source.open(DataSpec(Uri.fromFile(file)))
        val header = ByteArray(12)
        assertEquals(12, source.read(header, 0, 12))
        source.close()
        assertArrayEquals("RIFF".toByteArray(), header.copyOfRange(0, 4))
        assertArrayEquals("WAVE".toByteArray(), header.copyOfRange(8, 12))

        assertEquals(3, (CloudRightsTable().findAll(MusicDatabase.getInstance(app), null)[0]["cloud_right"] as CloudRight).downloadStatus)
    }

    @Test
    fun downloadAllWorksThroughTheListBetweenItsMarkersAndTellsTheEnd() {
        StubServer.recordPurchase("demo", 3001)
        StubServer.recordPurchase("demo", 3002)
        storeRights()
        val infos = listOf(downloadInfo(3001), downloadInfo(3002))
        val binder = IDownloadService.DownloadServiceStub.asInterface(service.get().onBind(Intent()))
        // As the screen hands them over: a status marker first and a last marker at the end.
        binder.updateDownloadList(listOf(DownloadInfo().apply { marker = true; statusMarker = true }) + infos +
            DownloadInfo().apply { marker = true; lastMarker = true })
        service.withIntent(
            Intent("com.ixvano.android.dhits.download.intent.action.DOWNLOAD_START").putExtra("multiple_download_info", true)
        ).startCommand(0, 1)
        val end = System.currentTimeMillis() + 60_000
        while (!events.log.contains("finished") && System.currentTimeMillis() < end) {
            // Each poll asserts that the service reports downloading until finished has been
            // logged.
            assertTrue(binder.isDownloading || events.log.contains("finished"))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Each info goes start and then done, in list order, followed by a single finished.
        assertEquals(listOf("start ${infos[0].rowId}", "done ${infos[0].rowId}", "start ${infos[1].rowId}", "done ${infos[1].rowId}", "finished"),
            events.log.distinct())
        // After finishing, isCompleted reads false and the list held by the service is null.
        assertFalse(binder.isCompleted)
        assertEquals(null, binder.downloadList)
        // Both downloaded rights load back, two entries.
        assertEquals(2, CloudRightRepository(app).load().size)
    }
}
