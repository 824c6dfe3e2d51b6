package app.home

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import app.domain.UserStatusChecker
import app.home.RecommendHolder
import app.ui.ProgramPageFragment
import app.ui.WebViewFragment
import app.util.AppPreferences
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.LoginActivity
import com.ixvano.android.dhits.activity.SearchActivity
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.data.repository.HomeRepository
import com.ixvano.android.dhits.data.repository.RefreshDateRepository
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The home tab against the API stand-in: its sections, the refresh after homeRefreshInterval, a
 * section's see-all, a tap into a program's page and a sign-in from its header through the login page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTabTest {

    @Before
    fun startServer() {
        StubServer.start(StubServer.DEFAULT_PORT)
    }

    /** The home screens the test opened, closed after it so that none draws into the next test. */
    private val opened = mutableListOf<ActivityController<HomeActivity>>()

    @After
    fun stopServer() {
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        StubServer.stop()
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun sectionTypes(home: HomeFragment): List<Int> {
        val adapter = home.adapter ?: return emptyList()
        return (0 until adapter.listSize()).mapNotNull { adapter.getItem(it)?.type }
    }

    private fun openHome(): Pair<ActivityController<HomeActivity>, HomeFragment> {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup().also { opened += it }
        val home = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as HomeFragment
        idleUntil("the home sections are shown") { sectionTypes(home).contains(805) }
        return controller to home
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheSectionsOfTheStandInsCatalogue() {
        val (controller, home) = openHome()
        // recommendations, artists' programs, music videos, keywords, pickups, power play, playlist
        // ranking, My Hits ranking, campaigns and partner sites
        assertTrue(sectionTypes(home).containsAll(listOf(805, 808, 821, 818, 807, 810, 809, 811, 814, 817)))
        val recommend = home.adapter!!.items.first { it.type == 805 }
        val titles = (recommend["outline"] as List<*>).map { (it as Program).programTitle }
        assertTrue(titles.contains("Morning Drive"))
        // and the cards are drawn with the catalogue's titles
        assertTrue(texts(controller.get().window.decorView).contains("Morning Drive"))
    }

    @Test
    fun anotherUsersRefreshLeavesTheStoredHomeOfEachUser() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repository = HomeRepository(context)
        AppPreferences.saveLoginUserId(context, 9001)
        repository.updateHomeData(JSONObject().put("user", "first"))
        AppPreferences.saveLoginUserId(context, 9002)
        repository.updateHomeData(JSONObject().put("user", "second"))
        repository.updateHomeData(JSONObject().put("user", "second, refreshed"))
        AppPreferences.saveLoginUserId(context, 9001)
        assertEquals("first", repository.findAllJson()!!.getString("user"))
    }

    @Test
    fun aRefreshAfterTheIntervalAsksAgain() {
        val (controller, home) = openHome()
        // The first answer is done once it has set the next refresh date, homeRefreshInterval on.
        val refreshDates = RefreshDateRepository(ApplicationProvider.getApplicationContext<Context>())
        idleUntil("the next refresh date is set") { refreshDates.findRefreshDate(14) > System.currentTimeMillis() }
        var answers = 0
        home.homeViewModel.errorResult.observeForever { answers++ }
        val shown = answers
        // Within homeRefreshInterval, coming back shows what is there.
        controller.pause().resume()
        idleUntil("the refresh date is looked at") { home.pendingRequest?.isActive != true }
        idleFor(1500)
        assertEquals(shown, answers)
        // Past the refresh date, coming back asks home_program again.
        refreshDates.updateRefreshTable(14, System.currentTimeMillis() - 1000)
        controller.pause().resume()
        idleUntil("home_program is asked again") { answers > shown }
    }

    @Test
    fun theRecommendationsSeeAllOpensTheirListInTheSearchTab() {
        val (controller, home) = openHome()
        val more = home.adapter!!.viewHolders.filterIsInstance<RecommendHolder>().first().itemView.findViewById<View>(R.id.layout_view_more)
        assertTrue("see all is shown", more.isShown)
        more.performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, started?.component?.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, started).setup()
        // The search tab opens on its "recommended for you" page.
        idleUntil("the search tab's pages") { search.get().findViewById<ViewPager>(R.id.pager)?.adapter != null }
        assertEquals(1, search.get().findViewById<ViewPager>(R.id.pager).currentItem)
        search.pause().stop().destroy()
    }

    @Test
    fun aTapOnAProgramOpensItsPage() {
        val (controller, home) = openHome()
        val section = home.adapter!!.viewHolders.filterIsInstance<RecommendHolder>().first()
        val list: RecyclerView = section.recyclerView!!
        idleUntil("the recommendations are bound") { list.childCount > 0 }
        val card = list.getChildAt(0)
        val program = list.getChildViewHolder(card).let { holder ->
            (section.recyclerView!!.adapter as app.adapter.ItemAdapter).getItem(holder.bindingAdapterPosition)!!["programRecommend"] as Program
        }
        card.performClick()
        idleUntil("the program page is open") {
            controller.get().supportFragmentManager.findFragmentByTag("n3") is ProgramPageFragment
        }
        val page = controller.get().supportFragmentManager.findFragmentByTag("n3") as ProgramPageFragment
        assertEquals(program.programId, page.program?.programId)
        // The page lists its songs, then its recommendations, each step asking DownloadService for
        // the program's status: waited for, so that no step is left to run into the next test.
        val app = ApplicationProvider.getApplicationContext<Application>()
        idleUntil("the page's lists are loaded") {
            shadowOf(app).allStartedServices.count { it.action?.endsWith("REQUEST_DOWNLOAD_STATUS") == true } >= 2
        }
    }

    @Test
    fun aSignInOnTheLoginPageShowsInTheHeaderAndLasts() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // No push registration on sign-in (the host runs no Firebase start-up).
        AppPreferences.store.putBoolean(context, "gcm_enable", false)
        val (controller, home) = openHome()
        // The header's SIGN IN opens the login page.
        controller.get().findViewById<View>(R.id.button_dhits_login).performClick()
        val started = generateSequence { shadowOf(controller.get()).nextStartedActivityForResult }
            .first { it.intent.component?.className == LoginActivity::class.java.name }
        val login = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get()
        val page = (login.supportFragmentManager.findFragmentByTag("c6") as WebViewFragment).requireView().findViewById<WebView>(R.id.web_view)

        // What the page's form does in the WebView: the stand-in answers with the session cookie and
        // the realm-result page, the WebView keeps the cookie and finishes loading that page.
        val form = URL("https://localhost:${StubServer.DEFAULT_PORT}/login").openConnection() as HttpURLConnection
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        form.outputStream.use { it.write("loginId=demo&password=demo".toByteArray()) }
        val realmResult = form.getHeaderField("Location")
        CookieManager.getInstance().setCookie(realmResult, form.getHeaderField("Set-Cookie"))
        shadowOf(page).webViewClient.onPageFinished(page, realmResult)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        // Back on home, the header turns to the account (home_program, the account check, daccount_info).
        shadowOf(controller.get()).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idleUntil("the header shows the account") { texts(controller.get().window.decorView).any { it.startsWith("Demo listener") } }

        // A later pull to refresh goes out signed in and asks the account again.
        var accounts = 0
        home.viewModel.accountItem.observeForever { accounts++ }
        val shown = accounts
        home.onRefresh()
        idleUntil("the account is asked again") { accounts > shown }
        assertTrue(UserStatusChecker(context).isLoggedIn())
    }
}
