/*
 * Robolectric tests that feed Firebase's RECEIVE intent into FcmMessagingService and then inspect
 * what the NotificationManager shadow holds. PushRegistrar is a singleton, so the context it keeps
 * serves as the application for every test. setUp clears the stored push info, turns push on and
 * cancels all notifications. deliver waits until the registrar's child jobs finish, because
 * posting runs on its scope. Tests check channel and text, the tap intent's target and extras, the
 * big picture, duplicate suppression, and suppression when push is off or the payload is unknown.
 */
package com.ixvano.android.dhits.fcm

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.AppPreferences
import com.ixvano.android.dhits.OutsideTestApp
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.fcm.DocomoPushInfo
import com.ixvano.android.dhits.data.fcm.RecoPushInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * A push message arrives as Firebase delivers it (the RECEIVE intent handed to the messaging
 * service); the app posts one notification on channel 3_push whose tap opens LaunchActivity with
 * the message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OutsideTestApp::class)
class PushMessageTest {
    private lateinit var registrar: PushRegistrar
    /**
     * This counter joins the nano time in each Firebase message id, so two deliveries never share
     * that id even within one nanosecond.
     */
    private var delivery = 0

    /** The registrar keeps the context of the first test that made it: the app posts through it. */
    private val context: Application get() = registrar.context as Application
    /**
     * This is a getter, so each read returns the current list of posted notifications rather than
     * a snapshot.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        registrar = PushRegistrar.getInstance(ApplicationProvider.getApplicationContext())
        // Clearing the stored push info starts each test with nothing remembered from an earlier
        // delivery.
        AppPreferences.store.remove(context, "latest_push_info")
        AppPreferences.store.putBoolean(context, "gcm_enable", true)
        // Notifications posted by earlier tests are cancelled, so size checks start from zero.
        context.getSystemService(NotificationManager::class.java).cancelAll()
    }

    /** Firebase hands the service each delivery under a message id of its own. */
    private fun deliver(vararg data: Pair<String, String>) {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "0:${System.nanoTime()}:${delivery++}")
            .putExtra("from", "1")
        for ((k, v) in data) intent.putExtra(k, v)
        // A new service instance is set up for each delivery and handed the intent directly, as
        // Firebase would hand it over.
        Robolectric.setupService(FcmMessagingService::class.java).handleIntent(intent)
        // The notification is posted by a job on the registrar's scope: wait until it is done.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (registrar.job.children.any { it.isActive } && System.currentTimeMillis() < deadline)
    }

    /**
     * The picture is empty, so this recommendation posts without fetching any image.
     */
    private val recommendation = arrayOf("message_id" to "r-1", "message" to "New songs for you", "url" to "dcmselection://myhits", "picture" to "")

    @Test
    fun aRecommendationPostsOneNotificationWhoseTapOpensTheAppWithIt() {
        deliver(*recommendation)

        assertEquals(1, notifications.size)
        val notification = notifications[0]
        assertEquals("3_push", notification.channelId)
        assertEquals("New songs for you", shadowOf(notification).contentText)

        // Sending the PendingIntent makes Robolectric record the started activity on the
        // application's shadow, which is read next.
        notification.contentIntent.send()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("com.ixvano.android.dhits.activity.LaunchActivity", opened.component!!.className)
        assertEquals("dcmselection://myhits", opened.dataString)
        val info = opened.getSerializableExtra("push_info") as RecoPushInfo
        assertEquals("r-1", info.messageId)
        // The platform extra for a recommendation is 0; -1 is only the default used if the extra
        // is absent.
        assertEquals(0, opened.getIntExtra("platform", -1))
    }

    @Test
    fun aDocomoMessagePostsItsTitleAndBody() {
        deliver("xAPL_msg_id" to "d-1", "title" to "Notice", "body" to "Maintenance tonight", "url" to "https://localhost:18443/web/url_page_top")

        assertEquals(1, notifications.size)
        assertEquals("Notice", shadowOf(notifications[0]).contentTitle)
        notifications[0].contentIntent.send()
        val info = shadowOf(context).nextStartedActivity.getSerializableExtra("push_info") as DocomoPushInfo
        assertEquals("d-1", info.messageId)
    }

    @Test
    fun aRecommendationsPictureIsFetchedAndShownBig() {
        // Only this test needs the server, to answer the picture download. finally stops it even
        // if delivery throws.
        StubServer.start(StubServer.DEFAULT_PORT)
        try {
            deliver("message_id" to "r-2", "message" to "This week's picks", "url" to "dcmselection://launch",
                "picture" to "https://" + context.getString(R.string.api_domain_product) + "/media/img/push/1.png")
        } finally {
            StubServer.stop()
        }

        assertEquals(1, notifications.size)
        assertNotNull(notifications[0].extras.get(Notification.EXTRA_PICTURE))
        // With a big picture, the message text is carried as the summary text.
        assertEquals("This week's picks", notifications[0].extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT))
    }

    @Test
    fun theSameMessageDeliveredAgainPostsNothing() {
        deliver(*recommendation)
        // Cancelling the first notification means any notification present afterwards can only
        // come from the second delivery.
        context.getSystemService(NotificationManager::class.java).cancelAll()

        deliver(*recommendation)

        assertTrue(notifications.isEmpty())
    }

    @Test
    fun nothingIsPostedWhilePushIsTurnedOffOrForAnUnknownPayload() {
        // This payload has neither message_id nor xAPL_msg_id. Push is switched off only after it,
        // so the single empty check covers both cases.
        deliver("campaign" to "c-1", "message" to "?")
        AppPreferences.store.putBoolean(context, "gcm_enable", false)
        deliver(*recommendation)

        assertTrue(notifications.isEmpty())
    }
}
