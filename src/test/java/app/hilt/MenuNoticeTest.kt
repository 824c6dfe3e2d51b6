package app.hilt

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.database.MusicDatabase
import com.google.firebase.provider.FirebaseInitProvider
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.MenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
