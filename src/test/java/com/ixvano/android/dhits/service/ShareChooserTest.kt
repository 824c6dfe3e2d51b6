/*
 * Launches the app from a program link, builds HomeActivity on the resulting tab, and waits for
 * the program page's share button to get a click listener. The click must start a chooser whose
 * wrapped intent's text contains the program id 501. The test then looks up the broadcast
 * PendingIntent by its request code and fires it with a chosen component, as the chooser would.
 * Finally it waits until the stub server has recorded one service_share_program call. In paused
 * looper mode, main-thread work runs only while await idles the main looper.
 */
package com.ixvano.android.dhits.service

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.shared.AppStart
import com.ixvano.android.dhits.shared.AppStart.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StandInRecords
import stubserver.StubServer

/**
 * Sharing a program from its page: the share button opens Android's chooser (ShareHelper), and
 * the app the user picks there is reported to service_share_program by ShareBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class ShareChooserTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        AppStart.prepare(app)
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    @Test
    fun aProgramSharedToLineIsReportedWithItsPlatform() {
        val tab = AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dcmselection://programdetail?programId=501")))
        val home: AppCompatActivity = Robolectric.buildActivity(HomeActivity::class.java, tab).setup().get()
        // The lookup yields null, which keeps await polling, until the page exists and its share
        // button has a click listener.
        val share = await("the program page's share button") {
            (home.supportFragmentManager.fragments.firstOrNull { it is ProgramPageFragment } as ProgramPageFragment?)
                ?.getToolbarView()?.findViewById<View>(R.id.toolbar_share)?.takeIf { it.hasOnClickListeners() }
        }

        share.performClick()
        // nextStartedActivity is the intent the click started; it must be the chooser wrapper.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("501"))

        // The chooser tells the app which app the user picked, through the broadcast ShareHelper
        // handed it (the host drops the sender from the started intent; it is had by its request).
        val callback = PendingIntent.getBroadcast(app, 100, Intent(app, ShareBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)!!
        // The chosen component uses the package from R.string.package_name_line. The report for
        // that package is expected under service_share_program.
        val line = app.getString(R.string.package_name_line)
        // Sending with code 0 and a fill-in intent adds EXTRA_CHOSEN_COMPONENT to the stored
        // broadcast, which is what the chooser does once an app is picked.
        callback.send(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName(line, "$line.Share")))
        await("the share reported") { StandInRecords.calls("service_share_program") == 1 }
    }
}
