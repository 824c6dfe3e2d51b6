/*
 * Pages through search_freeword_musics on StubServer with the app's own ContextApiClient and
 * DomainUrls, so each request takes the app's client, URL building and certificate check.
 * StubServer starts on port 18443 before each test and stops after it. Each request sends the
 * number of track ids collected so far as its offset, and paging ends when a page's nextTrackId is
 * -1.
 */
package app.http.callbacks

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.di.RemoteConfigEntryPoint
import app.http.results.toResult
import app.util.DomainUrls
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvano.android.dhits.data.Result
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The free-word "more" songs list paged as the app sends it (its client, its URLs, the trust store) against the API
 * server stand-in on R.string.api_domain_product.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInSearchTest.TestApp::class)
class StandInSearchTest {

    /** An application whose component hands out the remote config, as the app's does. */
    class TestApp : Application(), GeneratedComponentManager<Any> {
        private val component = object : RemoteConfigEntryPoint, GeneratedComponent {
            override fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        }

        override fun generatedComponent(): Any = component
    }

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        StubServer.start(18443)
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    @Test
    fun pagingByOffsetEndsWithMinusOne() {
        val trackIds = mutableListOf<Long>()
        var pages = 0
        while (true) {
            // The first request asks for offset 0. If that page returns 20 ids, the next asks for
            // offset 20.
            val body = JSONObject().put("keyword", "a").put("offset", trackIds.size)
            val page = ContextApiClient(context)
                .postJsonSync(DomainUrls.apiUrl(context, "search_freeword_musics"), body).toResult()
            // The page's string is the assertion message, so a failure shows the error result that
            // came back.
            assertTrue("$page", page is Result.Success)
            val json = (page as Result.Success).data
            val list = json.getJSONArray("musicList")
            for (i in 0 until list.length()) trackIds += list.getJSONObject(i).getLong("trackId")
            pages++
            if (json.getLong("nextTrackId") == -1L) break
            // A page that is not the last must hold items, and the limit of 20 pages ends the loop
            // if -1 never arrives.
            assertTrue(list.length() > 0 && pages < 20)
        }
        // More than one page shows that paging happened. Equal list and set sizes show that no
        // track came back at two offsets.
        assertTrue(pages > 1)
        assertEquals(trackIds.size, trackIds.toSet().size)
    }
}
