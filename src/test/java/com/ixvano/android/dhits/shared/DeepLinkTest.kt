/*
 * Opens dcmselection links through AppStart.launch, which runs LaunchActivity and then
 * RootActivity and returns the tab's intent. Each test checks that intent's extras, or builds
 * HomeActivity from it and waits for the expected fragment. Program, album, artist, song and
 * keyword links must each reach their page, and links without an id must settle on a single home
 * page. A myhits link must target PlayActivity with its host and play parameter. Each test runs
 * against the stub server with an install prepared by AppStart, and every built screen is closed
 * afterward.
 */
package com.ixvano.android.dhits.shared

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.home.HomeFragment
import app.ui.AlbumDetailFragment
import app.ui.ArtistDetailFragment
import app.ui.KeywordProgramsFragment
import app.ui.MusicDetailFragment
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.PlayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubserver.StubServer

/**
 * dcmselection:// links from web pages and other apps start the app (LaunchActivity), which hands
 * the link on through RootActivity to the tab that shows its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class DeepLinkTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start(StubServer.DEFAULT_PORT)
        AppStart.prepare(app)
    }

    @After
    fun tearDown() {
        AppStart.close()
        StubServer.stop()
    }

    /** The link opened as Android opens it, followed through the start to the tab it asks for. */
    private fun open(link: String) = AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * Fails unless the tab targets HomeActivity. Returns the first fragment of [type] in
     * HomeActivity's fragment manager, awaited through AppStart.await.
     */
    private fun screenOf(tab: Intent, type: Class<*>): Any {
        assertEquals(HomeActivity::class.java.name, tab.component!!.className)
        val home: AppCompatActivity = AppStart.start(HomeActivity::class.java, tab)
        return AppStart.await(type.simpleName) { home.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) } }
    }

    @Test
    fun aProgramLinkOpensTheProgramPage() {
        val tab = open("dcmselection://programdetail?programId=501")
        // The link's host and its programId value arrive as the host and contents_id extras.
        assertEquals("programdetail", tab.getStringExtra("host"))
        assertEquals("501", tab.getStringExtra("contents_id"))
        assertNotNull(screenOf(tab, ProgramPageFragment::class.java))
    }

    @Test
    fun albumArtistSongAndKeywordLinksOpenTheirPages() {
        // Each link builds its own HomeActivity within one test, and AppStart.close destroys all
        // of them in tearDown.
        screenOf(open("dcmselection://albumdetail?albumId=201"), AlbumDetailFragment::class.java)
        screenOf(open("dcmselection://artistdetail?artistId=101"), ArtistDetailFragment::class.java)
        screenOf(open("dcmselection://musicdetail?trackId=3001"), MusicDetailFragment::class.java)
        screenOf(open("dcmselection://program-keyword?keywordId=1"), KeywordProgramsFragment::class.java)
    }

    @Test
    fun aSongsShortenedTieUpKeepsItsReadMoreWhenItsListIsBuiltAgain() {
        val page = screenOf(open("dcmselection://musicdetail?trackId=3001"), MusicDetailFragment::class.java) as MusicDetailFragment
        // Waits until the page has loaded its header item. The item is a mutable map, so the next
        // line can change it in place.
        val tieUp = AppStart.await("the tie-up") { page.headerItem }
        // As the layout check leaves a tie-up longer than its line: shortened, with "more".
        tieUp["ellipsized_text"] = "Morning…"
        // Rebuilding the adapter must keep the shortened text already stored in the item, not
        // restore the full tie-up.
        page.setupAdapter()
        // Position 0 is the tie-up row. It is awaited because the list binds its rows on a later
        // pass of the main looper.
        val row = AppStart.await("the tie-up row") { page.emptyRecyclerView?.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Morning…", row.findViewById<TextView>(R.id.text).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.text_more).visibility)
    }

    @Test
    fun aLinkWithoutAnIdEndsOnTheHomeTab() {
        // Each host is tried without its id parameter, and all four must fall back to the home
        // page.
        for (host in listOf("programdetail", "albumdetail", "artistdetail", "musicdetail")) {
            val page = screenOf(open("dcmselection://$host"), HomeFragment::class.java) as HomeFragment
            AppStart.await("the home page") { page.isResumed }
            // Only the home page may occupy its container, which shows that no detail page was
            // added over it.
            assertEquals(listOf(page), page.parentFragmentManager.fragments.filter { it.id == page.id })
        }
    }

    @Test
    fun aMyHitsLinkOpensTheLibraryTab() {
        val tab = open("dcmselection://myhits?play=on")
        // The myhits link targets PlayActivity rather than HomeActivity, and its play query value
        // is copied as an extra.
        assertEquals(PlayActivity::class.java.name, tab.component!!.className)
        assertEquals("myhits", tab.getStringExtra("host"))
        assertEquals("on", tab.getStringExtra("play"))
    }
}
