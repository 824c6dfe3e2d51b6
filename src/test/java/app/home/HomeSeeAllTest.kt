package app.home

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.home2.HomeFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.SearchActivity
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
import stubserver.StubServer
import java.time.Duration

/** A home section's "see all", against the API stand-in: it opens that section's list in the search tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeSeeAllTest {

    @Before
    fun startServer() {
        StubServer.start(StubServer.DEFAULT_PORT)
    }

    @After
    fun stopServer() {
        StubServer.stop()
    }

    private fun <T> await(what: String, condition: () -> T?): T {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            condition()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError(what)
    }

    @Test
    fun theRecommendationsSeeAllOpensTheirListInTheSearchTab() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as HomeFragment
        val section = await("the recommendations are shown") { home.adapter?.viewHolders?.filterIsInstance<RecommendHolder>()?.firstOrNull() }
        val more = section.itemView.findViewById<View>(R.id.layout_view_more)
        assertTrue("see all is shown", more.isShown)
        more.performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, started?.component?.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, started).setup()
        // The search tab opens on its "recommended for you" page.
        val pager = await("the search tab's pages") { search.get().findViewById<ViewPager>(R.id.pager)?.takeIf { it.adapter != null } }
        assertEquals(1, pager.currentItem)
        search.pause().stop().destroy()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
