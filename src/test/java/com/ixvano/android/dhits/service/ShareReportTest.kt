/*
 * Sends ShareBroadcastReceiver the chooser's result directly, after setting the request id, code
 * and subject in ShareConstants. Request code 1 with the package from package_name_line is
 * expected to reach service_share_music. Request code 2 with any other package is expected to
 * reach service_share_program_other_app. Each test also checks that the other key stayed at zero
 * calls. The stub server runs for each test, and its call counts are polled.
 */
package com.ixvano.android.dhits.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.ui.ShareConstants
import com.ixvano.android.dhits.OutsideTestApp
import com.ixvano.android.dhits.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StandInRecords
import stubserver.StubServer

/**
 * The chooser tells ShareBroadcastReceiver which app took the share; the receiver reports it to
 * the service_share_* key of what was shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OutsideTestApp::class)
class ShareReportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    /** What the chooser sends back once the user picked [packageName]. */
    private fun chosen(packageName: String, requestCode: Int, id: Long) {
        // These are static fields set before the broadcast, because the intent itself carries only
        // the chosen component.
        ShareConstants.shareRequestId = id
        ShareConstants.shareRequestCode = requestCode
        ShareConstants.shareSubject = "楽曲詳細"
        context.sendBroadcast(
            Intent(context, ShareBroadcastReceiver::class.java)
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName(packageName, "$packageName.ShareActivity"))
        )
        // Idling the main looper delivers the broadcast. The report request it leads to is awaited
        // separately through the stub server's counts.
        shadowOf(context.mainLooper).idle()
    }

    private fun awaitCalls(key: String, count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s and stops once the count reaches [count]. The final
        // equality assert fails on too few calls as well as too many.
        while (StandInRecords.calls(key) < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(key, count, StandInRecords.calls(key))
    }

    @Test
    fun aSongSharedToLineReachesServiceShareMusic() {
        chosen(context.getString(R.string.package_name_line), 1, 3001)
        awaitCalls("service_share_music", 1)
        assertEquals(0, StandInRecords.calls("service_share_music_other_app"))
    }

    @Test
    fun aProgramSharedToAnotherAppReachesItsOtherAppKey() {
        chosen("org.example.notes", 2, 501)
        awaitCalls("service_share_program_other_app", 1)
        assertEquals(0, StandInRecords.calls("service_share_program"))
    }
}
