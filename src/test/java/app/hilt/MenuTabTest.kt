package app.hilt

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.database.MusicDatabase
import app.ui.WebViewFragment
import app.util.DomainUrls
import app.util.PreferenceStore
import com.google.firebase.provider.FirebaseInitProvider
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.LoginActivity
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.service.PlayerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * The menu tab: every row of the menu and of its information submenu opens its screen, and a
 * notice opened from the notice list is marked read.
 */
@RunWith(RobolectricTestRunner::class)
class MenuTabTest {

    private lateinit var activity: MenuActivity

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        // As Android does at the process's start: the manifest's Firebase start-up provider.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.ixvano.android.dhits.firebaseinitprovider")
        activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        idle()
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun top(): Fragment? = activity.getActiveFragment()

    /** Clicks the row of the list showing this text, as a user would, scrolling to it first. */
    private fun clickRow(list: RecyclerView, text: String) {
        // A list filled from the database gets its rows once the load is back on the main thread.
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            idle()
            val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { shows(it, text) }
            if (row != null) {
                row.performClick()
                idle()
                return
            }
        }
        throw AssertionError("no row $text")
    }

    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    private fun menuList(fragment: ContextFragmentBase): RecyclerView = fragment.binding.toolbarBinding.recyclerView

    private fun back() {
        activity.supportFragmentManager.popBackStackImmediate()
        idle()
    }

    @Test
    fun eachMenuRowOpensItsScreen() {
        val menu = top() as ContextFragmentBase
        val expected = listOf(
            R.string.menu_information to InformationFragment::class.java,
            R.string.menu_about_dhits to AboutFragment::class.java,
            R.string.menu_settings_dhits to MenuSettingFragment::class.java,
            R.string.menu_notification_other to NotificationOtherFragment::class.java,
            R.string.menu_playlist_backup_and_restore to PlaylistBackupFragment::class.java,
        )
        for ((text, screen) in expected) {
            clickRow(menuList(menu), activity.getString(text))
            assertEquals(activity.getString(text), screen, top()?.javaClass)
            back()
        }
        // The FAQ on the server's own domain opens inside the app, with its view model.
        clickRow(menuList(menu), activity.getString(R.string.menu_faq))
        assertEquals(WebViewFragment::class.java, top()?.javaClass)
        back()
        // Web pages: with the server's domain outside the app's list they open in a browser, so
        // the page asked for shows in the intent. The plan is shown on the service's account page.
        PreferenceStore.putString(activity, "allow_domain_list", "example.org")
        val pages = listOf(R.string.menu_faq to "url_menu_faq", R.string.menu_contract_regarding to "url_page_top")
        for ((text, page) in pages) {
            clickRow(menuList(menu), activity.getString(text))
            assertEquals(DomainUrls.buildWebUrl(activity, page), shadowOf(activity).nextStartedActivity.dataString)
        }
        // Signing in with another account opens the login page; quitting ends the app.
        clickRow(menuList(menu), activity.getString(R.string.menu_other_account_login))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        // The host's part: a bound service reports its name, as Android does (the player is stopped on quitting).
        shadowOf(activity.application).setComponentNameAndServiceForBindService(ComponentName(activity, PlayerService::class.java), null)
        clickRow(menuList(menu), activity.getString(R.string.menu_end))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun informationRowsOpenNoticesMaintenanceAndMyHitsHistory() {
        clickRow(menuList(top() as ContextFragmentBase), activity.getString(R.string.menu_information))
        val information = top() as InformationFragment
        val expected = listOf(
            R.string.menu_information_dhits to NoticeListFragment::class.java,
            R.string.menu_information_maintenance to RelationArtistFragment::class.java,
            R.string.menu_my_hits_history to MyHitsHistoryTermFragment::class.java,
        )
        for ((text, screen) in expected) {
            clickRow(menuList(information), activity.getString(text))
            assertEquals(activity.getString(text), screen, top()?.javaClass)
            back()
        }
    }

    @Test
    fun aNoticeOpenedFromTheListIsMarkedRead() {
        // The menu's start syncs the stand-in's notices into the notice table (a notice stored
        // otherwise is dropped by that sync), so the list is opened once they are in.
        val database = MusicDatabase.getInstance(activity)
        val end = System.currentTimeMillis() + 10_000
        while (database.countRows("notice", null) == 0 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        clickRow(menuList(top() as ContextFragmentBase), activity.getString(R.string.menu_information))
        clickRow(menuList(top() as InformationFragment), activity.getString(R.string.menu_information_dhits))
        clickRow((top() as NoticeListFragment).emptyRecyclerView!!, "Music videos")
        val shown = top() as NoticeFragment
        assertEquals("Music videos", shown.view!!.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(View.GONE, shown.view!!.findViewById<View>(R.id.layout_link_contents).visibility)
        assertEquals(1, database.countRows("notice", "feed_id = ? AND read_flag = 1", "9003"))
    }
}
