/*
 * Drives PushRegistrar against the stub server. A token delivered through TokenListener must be
 * stored under registration_id and recorded by the server, and a saved push info must be reported
 * as opened once a registration exists. Each test starts the server, clears the stored
 * registration and push info, and stops the server in tearDown. The tests poll preferences or the
 * server's records because registration and reporting finish off the test thread.
 */
package com.ixvano.android.dhits.fcm

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.fcm.TokenListener
import app.util.AppPreferences
import com.google.android.gms.tasks.Tasks
import com.ixvano.android.dhits.OutsideTestApp
import com.ixvano.android.dhits.data.fcm.RecoPushInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StandInRecords
import stubserver.StubServer

/**
 * The token Firebase hands the app is registered with push_register; a notification the user
 * opened is reported with push_open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OutsideTestApp::class)
class PushRegistrationTest {
    private lateinit var registrar: PushRegistrar

    /** The registrar keeps the context of the first test that made it: preferences are read through it. */
    private val context: Context get() = registrar.context

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        registrar = PushRegistrar.getInstance(ApplicationProvider.getApplicationContext())
        // Both keys are cleared so that a token or push info left by an earlier test cannot
        // satisfy the waits below or make the unregistered case look registered.
        AppPreferences.store.remove(context, "registration_id")
        AppPreferences.store.remove(context, "push_info")
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts the condition once more. A condition that
     * turns true right at the deadline still passes, and a timeout fails with the message [what].
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(what, condition())
    }

    /**
     * A push with id m-77. The expected record token-1/m-77/0 joins the registration token, this
     * id and a trailing 0, as the stub server records them.
     */
    private fun opened() = RecoPushInfo(RecoPushInfo.Data("m-77", "New songs", "dcmselection://myhits", "", 1))

    @Test
    fun theTokenFromFirebaseIsRegisteredAndAnOpenedPushReported() {
        TokenListener(registrar).onComplete(Tasks.forResult("token-1"))
        await("registered") { AppPreferences.store.getString(context, "registration_id") == "token-1" }
        assertNotNull(StandInRecords.registration("token-1"))

        registrar.savePushInfo(opened())
        registrar.reportPushOpened()
        // The default of true keeps the wait going while the flag is missing, so only an explicit
        // false, written after a report, ends it.
        await("reported") { !AppPreferences.store.getBoolean(context, "unsent_notification", true) }
        assertEquals(listOf("token-1/m-77/0"), StandInRecords.pushOpens())
    }

    @Test
    fun anOpenedPushStaysUnsentUntilTheDeviceIsRegistered() {
        registrar.savePushInfo(opened())
        registrar.reportPushOpened()

        // The default of false means this passes only if reportPushOpened actually wrote true,
        // because setUp left no registration_id.
        assertTrue(AppPreferences.store.getBoolean(context, "unsent_notification", false))
        assertTrue(StandInRecords.pushOpens().isEmpty())
    }
}
