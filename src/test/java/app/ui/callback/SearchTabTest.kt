/*
 * Exercises SearchActivity under Robolectric against a StubServer that serves a copy of its
 * catalogue with pageSize set to PAGE_SIZE. setUp finds the stubs/server folder by walking up from
 * the working directory. It copies the key stores and lyrics file into a temporary folder next to
 * a rewritten catalogue, and points stubserver.home at that folder before it starts the server and
 * the activity. Requests finish on other threads, so every check goes through await, which idles
 * the main looper and polls a condition until it yields a value or 15 seconds pass. Navigation is
 * read from activity.getActiveFragment, and back pops the activity's back stack immediately.
 */
package app.ui.callback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import app.ui.AlbumDetailFragment
import app.ui.AlbumListFragment
import app.ui.ArtistDetailFragment
import app.ui.KeywordProgramsFragment
import app.ui.MusicDetailFragment
import app.ui.VideoProgramPageFragment
import app.ui.ProgramPageFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.SearchActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.repository.RefreshDateRepository
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration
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
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The search tab (SearchActivity) against the API server stand-in: its category tabs, a tab paging
 * to its end, a word typed in the search box, and each kind of detail page opened from the results.
 * The stand-in runs on a copy of its catalogue with five items a page, so nine programs make two.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchTabTest {

    /**
     * A fresh temporary server home for each test, deleted recursively in tearDown.
     */
    private lateinit var home: Path
    private lateinit var activity: SearchActivity

    @Before
    fun setUp() {
        home = Files.createTempDirectory("stubserver")
        var original: Path = Paths.get("").toAbsolutePath()
        // Walks up parent folders until one holds stubs/server/catalogue.json; if no ancestor
        // holds it, the loop ends in an exception once parent runs out.
        while (!Files.isRegularFile(original.resolve("stubs/server/catalogue.json"))) original = original.parent
        original = original.resolve("stubs/server")
        // Only these three files are copied unchanged; catalogue.json is written below with its
        // page size changed.
        for (name in listOf("localhost.p12", "truststore.p12", "lyrics.json")) {
            Files.copy(original.resolve(name), home.resolve(name))
        }
        val catalogue = JSONObject(String(Files.readAllBytes(original.resolve("catalogue.json")), Charsets.UTF_8))
        // Only config.pageSize is overwritten; the rest of the catalogue is written back as
        // parsed.
        catalogue.getJSONObject("config").put("pageSize", PAGE_SIZE)
        Files.write(home.resolve("catalogue.json"), catalogue.toString().toByteArray(Charsets.UTF_8))
        // Set before StubServer.start; tearDown clears it only after the server has stopped.
        System.setProperty("stubserver.home", home.toString())
        StubServer.start(StubServer.DEFAULT_PORT)
        // setup() takes the activity through create, start and resume; the idle then runs its
        // first fragment transactions.
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        idle()
    }

    @After
    fun tearDown() {
        StubServer.stop()
        System.clearProperty("stubserver.home")
        home.toFile().deleteRecursively()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Lets the main looper and the app's requests run until the condition holds. */
    private fun <T> await(what: String, condition: () -> T?): T {
        // A wall-clock deadline, so the wait counts the real time that requests take, not looper
        // time.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            val value = condition()
            // A value counts only if it is non-null and not false, so a condition may return a
            // Boolean, a fragment or a list; a true result is passed back as T.
            if (value != null && value != false) return value
            // Sleeping between polls gives the request threads time to answer before the looper is
            // idled again.
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * awaitTop casts this with as?, so while another page is active the cast gives null and the
     * wait simply goes on.
     */
    private fun top(): Fragment? = activity.getActiveFragment()

    private inline fun <reified F : Fragment> awaitTop(): F = await(F::class.java.simpleName) { top() as? F }

    /**
     * Collects the text of shown TextViews depth-first; hidden views are skipped, and an EditText
     * counts too because it is a TextView.
     */
    private fun texts(view: View?): List<String> = when (view) {
        null -> emptyList()
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until the fragment's view shows this text. */
    private fun awaitText(fragment: Fragment, text: String) {
        await("\"$text\" on ${fragment.javaClass.simpleName}") { texts(fragment.view).any { it.contains(text) } }
    }

    private fun back() {
        activity.supportFragmentManager.popBackStackImmediate()
        idle()
    }

    /**
     * No adapter, or one that is not an ItemAdapter, gives an empty list instead of failing.
     */
    private fun items(list: RecyclerView): List<AdapterItem> = (list.adapter as? ItemAdapter)?.items.orEmpty()

    @Test
    fun theTabShowsItsCategoriesAndATabPagesToItsEnd() {
        val pager = awaitTop<SearchPagerFragment>()
        val tabs = pager.binding.layoutTab
        // Eleven category tabs; index 6 is the one selected below for paging.
        assertEquals(11, tabs.tabCount)
        assertEquals("ニューリリース", tabs.getTabAt(6)!!.text.toString())
        // Each title is drawn on the white tab bar, two-line labels on two lines.
        val title = tabs.getTabAt(1)!!.customView as TextView
        // Width stays 0 and lineCount stays 0 until the view is laid out, so this wait must come
        // before the colour and line checks.
        await("the tab titles laid out") { title.width > 0 }
        assertTrue(title.currentTextColor != android.graphics.Color.WHITE)
        assertEquals(2, title.lineCount)

        tabs.getTabAt(6)!!.select()
        val newReleases = await("new releases page") {
            // The pager can hold fragments of more than one tab; only the resumed
            // NewReleaseFragment is the page on screen.
            pager.childFragmentManager.fragments.filterIsInstance<NewReleaseFragment>().firstOrNull { it.isResumed }
        }
        val list = newReleases.binding.recyclerView
        await("the first page") { items(list).size >= PAGE_SIZE }
        // The first page's rows can appear before the view model leaves its loading state; waiting
        // for both means the scroll below starts only after the first request has finished.
        await("the first page stored") { !newReleases.viewModel.isLoading }
        assertEquals(PAGE_SIZE, items(list).size)
        awaitText(newReleases, "New Arrivals")
        // The user scrolls to the end of the list: the next page follows, the last one (nextProgramId -1).
        list.scrollBy(0, 10_000)
        val programs = await("all nine programs") { items(list).takeIf { it.size >= 9 } }
            .map { (it["program"] as Program).programId }
        // The newest first: the stand-in's programs opened 1, 3 and 6 days ago.
        assertEquals(listOf(509L, 506L, 503L), programs.take(3))
        // Nine distinct ids show that the second page added new programs instead of repeating the
        // first five.
        assertEquals(9, programs.toSet().size)
        assertTrue(!newReleases.viewModel.hasNextPage)
    }

    @Test
    fun theGenerationTabPagesPastItsFirstPage() {
        val pager = awaitTop<SearchPagerFragment>()
        pager.binding.layoutTab.getTabAt(9)!!.select()
        val generation = await("generation page") {
            pager.childFragmentManager.fragments.filterIsInstance<GenerationFragment>().firstOrNull { it.isResumed }
        }
        val list = generation.binding.recyclerView
        await("the first page") { items(list).size >= PAGE_SIZE }
        await("the first page stored") { !generation.viewModel.isLoading }
        list.scrollBy(0, 10_000)
        // The stand-in's nine programs of all generations, in two pages.
        val programs = await("all nine programs") { items(list).takeIf { it.size >= 9 } }
        // Distinct ids again, so a repeated first page cannot reach nine by itself.
        assertEquals(9, programs.map { (it["program"] as Program).programId }.toSet().size)
    }

    @Test
    fun theArtistsTabListsTheStandInsArtistPrograms() {
        val pager = awaitTop<SearchPagerFragment>()
        val artists = await("artists page") {
            pager.childFragmentManager.fragments.filterIsInstance<ArtistFragment>().firstOrNull { it.isResumed }
        }
        val rows = await("the artists' programs") { items(artists.binding.emptyRecyclerView).takeIf { it.isNotEmpty() } }
        // sorted() makes the check independent of the order in which the server sends the two
        // programs.
        assertEquals(listOf("Aurora Lane Selection", "Blue Harbor Best"), rows.map { (it["program"] as Program).programTitle.orEmpty() }.sorted())
        awaitText(artists, "Blue Harbor Best")
    }

    @Test
    fun theMusicVideosTabAsksAgainOnlyPastItsRefreshDate() {
        val pager = awaitTop<SearchPagerFragment>()
        val tabs = pager.binding.layoutTab
        tabs.getTabAt(5)!!.select()
        val videos = await("music videos page") {
            pager.childFragmentManager.fragments.filterIsInstance<SearchDefaultFragment>().firstOrNull { it.isResumed }
        }.musicVideoViewModel
        val refreshDates = RefreshDateRepository(activity)
        // Ends only once a refresh date later than now is stored for videos.maxItems and loading
        // has stopped, so the first answer is in before any counting starts.
        await("the first page stored") { refreshDates.findRefreshDate(videos.maxItems) > System.currentTimeMillis() && !videos.loading }
        var answers = 0
        // LiveData hands a new observer its current value at once, so shown is read after
        // registering instead of being taken as 0; only results flagged fromAPI raise the count.
        videos.result.observeForever { if (it?.fromAPI == true) answers++ }
        val shown = answers
        // Switching to tab 6 and back to tab 5 brings the music videos page back on screen, as a
        // user returning to it would.
        fun comeBack() {
            tabs.getTabAt(6)!!.select()
            idle()
            tabs.getTabAt(5)!!.select()
            idle()
        }
        // Within the refresh interval, coming back shows what is held.
        comeBack()
        // A real-time pause gives any request that should not be made time to arrive before the
        // counts are compared.
        Thread.sleep(1000)
        idle()
        assertEquals(shown, answers)
        // Past the refresh date, coming back asks the server again.
        refreshDates.updateRefreshTable(videos.maxItems, System.currentTimeMillis() - 1000)
        comeBack()
        await("the music videos asked again") { answers > shown }
    }

    /**
     * Goes from the pager's search text to the input page, types the word and sends the IME search
     * action; it returns once the results adapter has rows, with null or an empty list keeping the
     * wait going.
     */
    private fun search(word: String): SearchResultFragment {
        val pager = awaitTop<SearchPagerFragment>()
        pager.binding.textSearch.performClick()
        val edit = awaitTop<SearchInputFragment>().searchEdit!!
        edit.setText(word)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = awaitTop<SearchResultFragment>()
        await("the results of \"$word\"") { result.adapter?.items?.isNotEmpty() }
        return result
    }

    /**
     * Turns each row's object under key into its shown text by type; a music row joins title,
     * artist and album, so the check below passes wherever in a song the word is found.
     */
    private fun titles(result: SearchResultFragment, key: String): List<String> =
        result.adapter!!.items.mapNotNull { it[key] }.map {
            when (it) {
                is Artist -> it.artistName
                is Album -> it.albumTitle
                is Program -> it.programTitle
                is VideoProgramInfo -> it.programVideoTitle
                is Music -> "${it.musicTitle} ${it.artistName} ${it.albumTitle}"
                else -> it.toString()
            }.orEmpty()
        }

    @Test
    fun aWordInTheSearchBoxShowsWhatItNamesAndNothingForAnUnknownWord() {
        val found = search("harbor")
        // Exactly these two artists must match "harbor"; sorting removes any dependence on order.
        assertEquals(listOf("Blue Harbor", "Harbor Lights Orchestra"), titles(found, "artist").sorted())
        assertTrue(titles(found, "album").contains("Harbor Nights"))
        assertEquals(listOf("Live at the Harbor"), titles(found, "videoProgram"))
        assertTrue(titles(found, "program").contains("Blue Harbor Best"))
        val songs = titles(found, "music")
        assertTrue(songs.isNotEmpty() && songs.all { it.contains("harbor", ignoreCase = true) })
        awaitText(found, "Blue Harbor")

        // Two steps back, from the results and then from the input page, so search starts again
        // from the pager.
        back()
        back()
        val none = search("no such words")
        // Nothing found: the list's one row is the "nothing found" message.
        assertEquals(listOf(297), none.adapter!!.items.map { it.type })
        awaitText(none, activity.getString(R.string.empty_search))
    }

    @Test
    fun eachDetailPageShowsItsItem() {
        val results = search("harbor")
        val rows = results.adapter!!.items.toList()
        // Every kind of row is opened through onMusicClick with the first row that carries the
        // key; the matching detail page must then become the active fragment.
        fun open(key: String) = results.searchResultListener.onMusicClick(rows.first { it.containsKey(key) })

        open("artist")
        val artist = awaitTop<ArtistDetailFragment>()
        awaitText(artist, "Blue Harbor")
        // Its songs, albums and programs below the profile.
        await("the artist's songs and albums") {
            val rows = artist.adapter?.items.orEmpty()
            rows.any { (it["album"] as? Album)?.albumTitle == "Harbor Nights" } &&
                rows.any { (it["music"] as? Music)?.musicTitle == "Lighthouse" }
        }
        back()
        open("album")
        val album = awaitTop<AlbumDetailFragment>()
        awaitText(album, "Harbor Nights")
        awaitText(album, "Rust and Salt")
        // Its share button opens the share chooser.
        activity.findViewById<View>(R.id.toolbar_share).performClick()
        // The share button sits on the activity's toolbar, so it is found on the activity; the
        // click is recorded as a chooser intent instead of being shown.
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        back()
        open("music")
        awaitText(awaitTop<MusicDetailFragment>(), "Lighthouse")
        back()
        open("videoProgram")
        awaitText(awaitTop<VideoProgramPageFragment>(), "Live at the Harbor")
        back()
        open("program")
        val program = awaitTop<ProgramPageFragment>()
        awaitText(program, "Blue Harbor Best")
        awaitText(program, "Night Ferry")
        back()
        // A keyword's programs, as the home tab's keywords and program-keyword links open them.
        results.addFragment(KeywordProgramsFragment.KeywordProgramsFactory.newInstance(1, "Morning"), "o1")
        val keyword = awaitTop<KeywordProgramsFragment>()
        awaitText(keyword, "Morning Drive")
        awaitText(keyword, "New Arrivals")
    }

    @Test
    fun anAlbumOfTheAlbumsListOpensItsPageAndBackReturnsToTheList() {
        val results = search("harbor")
        // The albums' "see all", as its link opens the list.
        results.searchResultListener.onDetailClick(results.adapter!!.items.first { it["category"] == activity.getString(R.string.search_category_albums) })
        val albums = awaitTop<AlbumListFragment>()
        // findViewHolderForAdapterPosition is null until the row is laid out, so the wait returns
        // the holder once it exists.
        val row = await("the first album") { albums.emptyRecyclerView?.findViewHolderForAdapterPosition(0) }
        row.itemView.performClick()
        awaitText(awaitTop<AlbumDetailFragment>(), (albums.adapter!!.items[0]["album"] as Album).albumTitle!!)
        back()
        // === requires the same list instance to come back, not a newly created one, with its view
        // shown again.
        assertTrue(awaitTop<AlbumListFragment>() === albums && albums.requireView().isShown)
    }

    private companion object {
        /**
         * Used both for the server's pageSize and for the size expected of the first page.
         */
        const val PAGE_SIZE = 5
    }
}
