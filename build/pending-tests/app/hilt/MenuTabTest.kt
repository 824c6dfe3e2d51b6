package app.hilt

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.database.MusicDatabase
import app.ui.WebViewFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.LoginActivity
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.data.repository.NoticeRepository
import org.json.JSONObject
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
 * notice opened from the list is marked read.
 */
@RunWith(RobolectricTestRunner::class)
class MenuTabTest {

    private lateinit var activity: MenuActivity

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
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

    /** Clicks the row of the list showing this text, as a user would. */
    private fun clickRow(list: RecyclerView, text: String) {
        idle()
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.text1)?.text?.toString() == text }
        row.performClick()
        idle()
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
            R.string.menu_faq to WebViewFragment::class.java,
            // The plan is shown on the service's account page.
            R.string.menu_contract_regarding to WebViewFragment::class.java,
        )
        for ((text, screen) in expected) {
            clickRow(menuList(menu), activity.getString(text))
            assertEquals(activity.getString(text), screen, top()?.javaClass)
            back()
        }
        // Signing in with another account opens the login page; quitting ends the app.
        clickRow(menuList(menu), activity.getString(R.string.menu_other_account_login))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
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
        val notice = Notice(JSONObject("{\"feedId\":501,\"openDate\":1700000000000,\"title\":\"New songs\",\"text\":\"Many new songs.\"}"))
        NoticeRepository(activity).saveNotice(notice, System.currentTimeMillis(), 0)
        clickRow(menuList(top() as ContextFragmentBase), activity.getString(R.string.menu_information))
        clickRow(menuList(top() as InformationFragment), activity.getString(R.string.menu_information_dhits))
        val list = (top() as NoticeListFragment).emptyRecyclerView!!
        idle()
        list.getChildAt(0).performClick()
        idle()
        val shown = top() as NoticeFragment
        assertEquals("New songs", shown.view!!.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(View.GONE, shown.view!!.findViewById<View>(R.id.layout_link_contents).visibility)
        assertEquals(1, MusicDatabase.getInstance(activity).countRows("notice", "feed_id = ? AND read_flag = 1", "501"))
    }
}
