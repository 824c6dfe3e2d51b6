/*
 * Drives WebActivity and WebPopupActivity under Robolectric with a paused main looper, against a
 * StubServer started for each test on its default port. Each test opens a page through openWeb,
 * which starts the activity via AppStart and then idles the looper so the fragment and its WebView
 * exist before the test reaches them. The link tests take the WebViewClient from the WebView's
 * shadow and call shouldOverrideUrlLoading directly. They then check either the fragment manager
 * or the next started activity. The popup test starts the popup itself from the intent the web
 * screen recorded, because Robolectric records started activities instead of launching them.
 */
package app.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.test.core.app.ApplicationProvider
import app.util.AppPreferences
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.WebActivity
import com.ixvano.android.dhits.activity.WebPopupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.ixvano.android.dhits.shared.AppStart
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubserver.StubServer
import java.time.Duration

/**
 * The web screens against the web stand-in: a page's links (app links, outside hosts, allowed hosts)
 * and the popup's don't-show-again (sign-in on the login page: HomeTabTest).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WebScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        // Turned off before any screen starts, so every screen in the test reads it already off.
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
    }

    @After
    fun tearDown() {
        // Runs in the reverse of setUp's order: the app side first, then the server.
        AppStart.close()
        StubServer.stop()
    }

    private fun idle() {
        // With the looper paused, posted work runs only when idled; 100 ms of idling lets the
        // fragment transactions and view posts queued by starts and clicks run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * requireView throws if the fragment has no view yet, so this is only called after openWeb has
     * idled.
     */
    private fun webView(fragment: WebViewFragment): WebView = fragment.requireView().findViewById(R.id.web_view)

    private fun openWeb(url: String): WebActivity {
        // The url extra is the page the screen loads; callers build it with DomainUrls.buildWebUrl
        // from a key.
        val intent = Intent(app, WebActivity::class.java).putExtra("url", url)
        val activity = AppStart.start(WebActivity::class.java, intent)
        idle()
        return activity
    }

    @Test
    fun aPagesAppLinkOpensItsScreen() {
        val activity = openWeb(DomainUrls.buildWebUrl(app, "url_page_top"))
        val fragment = activity.supportFragmentManager.findFragmentByTag("WebActivity") as WebViewFragment
        val view = webView(fragment)
        // True means the client handled the link itself instead of letting the WebView load it;
        // the idle that follows lets the queued fragment transaction run before the tag lookup.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "dcmselection://musicdetail?trackId=3001"))
        idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("k2")
        assertNotNull(detail)
        // The trackId query value 3001 must arrive as the Long argument track_id of the fragment
        // tagged k2.
        assertEquals(3001L, detail!!.requireArguments().getLong("track_id"))
    }

    @Test
    fun hostsOutsideTheAllowedListGoOutOfTheApp() {
        val activity = openWeb(DomainUrls.buildWebUrl(app, "url_page_top"))
        val fragment = activity.supportFragmentManager.findFragmentByTag("WebActivity") as WebViewFragment
        val view = webView(fragment)
        val client = shadowOf(view).webViewClient

        val outside = "https://outside.example.org/news"
        // The outside URL goes to the system as an ACTION_VIEW intent with the same URI as data;
        // Robolectric records it as the next started activity instead of opening anything.
        assertTrue(client.shouldOverrideUrlLoading(view, outside))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse(outside), started.data)

        // An allowed host stays in the screen's WebView, loaded once, by the screen with its headers.
        val inside = DomainUrls.buildWebUrl(app, "url_menu_faq")
        assertTrue(client.shouldOverrideUrlLoading(view, inside))
        assertEquals(inside, shadowOf(view).lastLoadedUrl)
        // nextStartedActivity removes the intent it returns, so null here means the allowed host
        // started nothing new after the outside link's intent was taken above.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPopupsDontShowAgainIsKept() {
        val activity = openWeb(DomainUrls.buildWebUrl(app, "url_page_top"))
        // The explanation before a trial play: a popup with a don't-show-again box.
        activity.preTrialMusic()
        val popupIntent = shadowOf(activity).nextStartedActivity
        assertEquals(WebPopupActivity::class.java.name, popupIntent.component?.className)
        // CHECK_KEY carries the key trial_dialog_hide to the popup; the last step of the test
        // shows that the choice made under it holds for the next preTrialMusic call.
        assertEquals("trial_dialog_hide", popupIntent.getStringExtra("CHECK_KEY"))

        val popup = AppStart.start(WebPopupActivity::class.java, popupIntent)
        idle()
        val fragment = popup.supportFragmentManager.findFragmentByTag("h6") as CheckPopupFragment
        // Clicking button_hide must tick check_hide; the close image then finishes the popup with
        // the box still checked.
        fragment.requireView().findViewById<View>(R.id.button_hide).performClick()
        assertTrue(fragment.requireView().findViewById<CheckBox>(R.id.check_hide).isChecked)
        fragment.requireView().findViewById<View>(R.id.image_close).performClick()
        assertTrue(popup.isFinishing)

        activity.preTrialMusic()
        // With the box kept checked, a second preTrialMusic starts no popup at all.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
