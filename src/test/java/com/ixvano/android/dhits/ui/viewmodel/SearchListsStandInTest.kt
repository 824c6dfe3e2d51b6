package com.ixvano.android.dhits.ui.viewmodel

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.domain.MyHitsSortController
import app.domain.SearchConditionMatcher
import app.domain.SearchDataSource
import app.http.callbacks.StandInSearchTest
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.DeviceRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.RefreshDateRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import com.ixvano.android.dhits.data.repository.SearchApiRepository
import com.ixvano.android.dhits.data.repository.SearchRepository
import com.ixvano.android.dhits.data.repository.ViewApiRepository
import helper.AppHelper
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The search tab's lists as their view models load them from the API server stand-in: the
 * free-word "more" list of music videos for a word that names something and for one that names
 * nothing, and the words the search box suggests. The stand-in runs on a copy of its catalogue
 * with three items a page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInSearchTest.TestApp::class)
class SearchListsStandInTest {

    private lateinit var context: Context
    private lateinit var home: Path

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        home = Files.createTempDirectory("stubserver")
        val original = findStubHome()
        for (name in listOf("localhost.p12", "truststore.p12", "lyrics.json")) {
            Files.copy(original.resolve(name), home.resolve(name))
        }
        val catalogue = JSONObject(String(Files.readAllBytes(original.resolve("catalogue.json")), Charsets.UTF_8))
        catalogue.getJSONObject("config").put("pageSize", PAGE_SIZE)
        Files.write(home.resolve("catalogue.json"), catalogue.toString().toByteArray(Charsets.UTF_8))
        System.setProperty("stubserver.home", home.toString())
        StubServer.start(18443)
    }

    @After
    fun tearDown() {
        StubServer.stop()
        System.clearProperty("stubserver.home")
        home.toFile().deleteRecursively()
    }

    private fun findStubHome(): Path {
        var dir: Path? = Paths.get("").toAbsolutePath()
        while (dir != null) {
            val candidate = dir.resolve("stubs/server")
            if (Files.isRegularFile(candidate.resolve("catalogue.json"))) return candidate
            dir = dir.parent
        }
        throw IllegalStateException("stubs/server not found")
    }

    private fun searchDataSource() = SearchDataSource(
        SearchRepository(context),
        RefreshDateRepository(context),
        ResourcesRepository(context),
        PreferenceRepository(context),
        ViewApiRepository(context),
        ConnectivityRepository(context),
        SearchApiRepository(context),
    )

    /**
     * Runs action and returns the next value (not null) live takes, letting the main looper run (the view
     * models answer on it) until the value comes.
     */
    private fun <T> awaitNext(live: LiveData<T>, action: () -> Unit): T {
        val values = mutableListOf<T>()
        // The value held before the action (delivered at once to a new observer) is not an answer.
        val before = live.value
        val observer = Observer<T> { if (it != null && it !== before) values.add(it) }
        live.observeForever(observer)
        try {
            action()
            val deadline = System.currentTimeMillis() + 15_000
            while (values.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        } finally {
            live.removeObserver(observer)
        }
        assertTrue("no answer from the view model", values.isNotEmpty())
        return values.last()
    }

    @Test
    fun freeWordVideoProgramsMatchTheWordAndNothingForAnUnknownWord() {
        val model = VideoProgramViewModel(searchDataSource(), AppHelper(context))

        val (found, reload) = awaitNext(model.itemsLiveData) { model.loadItems("harbor", true) }
        assertTrue(reload)
        // Of the stand-in's three music video programs only "Live at the Harbor" (by Blue Harbor)
        // names the word.
        assertEquals(listOf(294), found.map { it.type }.distinct())
        val video = found.single()["videoProgram"] as VideoProgramInfo
        assertEquals(701L, video.programVideoId)
        assertEquals("Live at the Harbor", video.programVideoTitle)
        assertFalse(model.hasMore)

        // "a" is in all three, which fill exactly one page of three.
        model.isLoading = false
        val (all, _) = awaitNext(model.itemsLiveData) { model.loadItems("a", true) }
        assertEquals(setOf(701L, 702L, 703L), all.map { (it["videoProgram"] as VideoProgramInfo).programVideoId }.toSet())

        val other = VideoProgramViewModel(searchDataSource(), AppHelper(context))
        val (none, _) = awaitNext(other.itemsLiveData) { other.loadItems("no such words", true) }
        // Nothing found: the list's single row is the "nothing here" message.
        assertEquals(1, none.size)
        assertEquals(297, none[0].type)
        assertFalse(other.hasMore)
    }

    @Test
    fun theSearchBoxSuggestsWordsOfTheCatalogueForWhatIsTyped() {
        val model = SearchInputViewModel(
            searchDataSource(),
            MyHitsSortController(PreferenceRepository(context), DeviceRepository(context)),
            SearchConditionMatcher(),
            AppHelper(context)
        )
        model.keyword = "harb"
        val words = awaitNext(model.suggestions) { model.requestSuggestions("harb") }
            .map { it["keyword"] as String }
        assertTrue(words.toString(), words.isNotEmpty())
        assertTrue(words.toString(), words.all { it.contains("harb", ignoreCase = true) })

        model.keyword = "zzzz"
        val nothing = awaitNext(model.suggestions) { model.requestSuggestions("zzzz") }
        assertTrue(nothing.isEmpty())
    }

    private companion object {
        const val PAGE_SIZE = 3
    }
}
