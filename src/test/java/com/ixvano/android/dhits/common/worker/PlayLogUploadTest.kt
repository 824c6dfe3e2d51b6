package com.ixvano.android.dhits.common.worker

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.database.MusicDatabase
import app.domain.PlaybackCommUseCase
import app.util.AppPreferences
import com.ixvano.android.dhits.OutsideTestApp
import com.ixvano.android.dhits.data.Music
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper
import stubserver.StandInRecords
import stubserver.StubServer

/**
 * Songs played for 30 s are queued in send_items; PlaybackCommUseCase sends the queue through
 * PlaybackHistoryPollingWorker to polling_push, and the rows the stand-in echoes back are deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OutsideTestApp::class)
class PlayLogUploadTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val db get() = MusicDatabase.getInstance(context)

    @Before
    fun setUp() {
        // WorkManager is a process-wide singleton bound to the application of the test that made
        // it: this test's own one runs the worker, so the worker sees this application.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build()))
        // The database is a process-wide singleton too: rows queued by an earlier test are dropped.
        db.deleteRows("send_items", null)
        StubServer.start(StubServer.DEFAULT_PORT)
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
    }

    @After
    fun tearDown() {
        StubServer.setServiceError(0)
        StubServer.stop()
    }

    /** A song of program 501 as program_info lists it, played past 30 s. */
    private fun played(trackId: Long, artistId: Long) {
        val music = Music(db, JSONObject().put("trackId", trackId).put("musicId", trackId + 1000)
            .put("artistId", artistId).put("musicTitle", "Song $trackId").put("duration", 200))
        music.currentPosition = 31_000
        assertTrue(music.markPlayHistory(context, 501, false))
    }

    private fun queued() = db.countRows("send_items", "polling_id NOTNULL")

    /** The system telling those who asked (WorkManager's network constraint) that the network is up. */
    private fun networkUp() {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        for (callback in shadowOf(manager).networkCallbacks.toList()) {
            callback.onAvailable(network!!)
            callback.onCapabilitiesChanged(network, capabilities)
        }
    }

    /** Runs the use case's send and waits until WorkManager reports the run's end state. */
    private fun send(): WorkInfo.State {
        PlaybackCommUseCase(context).start()
        val workManager = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            networkUp()
            ShadowLooper.idleMainLooper()
            val info = workManager.getWorkInfosForUniqueWork("polling_push").get().singleOrNull()
            if (info != null && (info.state.isFinished || info.runAttemptCount > 0 && info.state == WorkInfo.State.ENQUEUED)) {
                return info.state
            }
            Thread.sleep(20)
        }
        throw AssertionError("polling_push did not run: " + workManager.getWorkInfosForUniqueWork("polling_push").get())
    }

    @Test
    fun queuedPlaysAreSentAndTheEchoedRowsDeleted() {
        played(3001, 101)
        played(3002, 101)
        assertEquals(2, queued())

        assertEquals(WorkInfo.State.SUCCEEDED, send())

        assertEquals(0, queued())
        assertEquals(listOf(3001L, 3002L), StandInRecords.plays("demo"))
    }

    @Test
    fun rowsTheServerDidNotAcknowledgeStayAndTheSendIsRetried() {
        played(3001, 101)
        StubServer.setServiceError(-510)

        assertEquals(WorkInfo.State.ENQUEUED, send())

        assertEquals(1, queued())
        assertTrue(StandInRecords.plays("demo").isEmpty())
    }
}
