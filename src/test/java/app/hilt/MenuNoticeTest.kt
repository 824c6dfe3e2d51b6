package app.hilt

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.database.MusicDatabase
import app.util.DomainUrls
import app.util.PreferenceStore
import com.google.firebase.provider.FirebaseInitProvider
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.LoginActivity
import com.ixvano.android.dhits.activity.MenuActivity
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.data.repository.NoticeRepository
import com.ixvano.android.dhits.service.PlayerService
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
 * A notice opened from the menu's notice list is marked read.
 */
@RunWith(RobolectricTestRunner::class)
class MenuNoticeTest {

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
    fun aNoticeOpenedFromTheListIsMarkedRead() {
        val notice = Notice(JSONObject("{\"feedId\":501,\"openDate\":1700000000000,\"title\":\"New songs\",\"text\":\"Many new songs.\"}"))
        NoticeRepository(activity).saveNotice(notice, System.currentTimeMillis(), 0)
        clickRow(menuList(top() as ContextFragmentBase), activity.getString(R.string.menu_information))
        clickRow(menuList(top() as InformationFragment), activity.getString(R.string.menu_information_dhits))
        clickRow((top() as NoticeListFragment).emptyRecyclerView!!, "New songs")
        val shown = top() as NoticeFragment
        assertEquals("New songs", shown.view!!.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(View.GONE, shown.view!!.findViewById<View>(R.id.layout_link_contents).visibility)
        assertEquals(1, MusicDatabase.getInstance(activity).countRows("notice", "feed_id = ? AND read_flag = 1", "501"))
    }
}
