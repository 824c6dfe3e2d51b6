/*
 * Runs the Library tab's program history and listening stats view models under Robolectric against
 * a local StubServer on port 18443, which is started before and stopped after each test. Each test
 * builds its view models from real repositories over the application context and starts a fetch.
 * It then polls with until, draining the main looper, until a LiveData field is set. Plays are
 * recorded by posting the polling_push log directly, so the server holds history before the models
 * read it. Without a saved session key, only an error code comes back.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.di.RemoteConfigEntryPoint
import app.domain.MusicInfoRepositoryHolder
import app.domain.ProgramHistoryUseCase
import app.domain.UserUseCase
import app.http.callbacks.ApiClient
import app.util.AppPreferences
import app.util.DomainUrls
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.outline.MusicHistoryArtist
import com.ixvano.android.dhits.data.outline.MusicHistoryProgram
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.data.repository.MusicHistoryRepository
import com.ixvano.android.dhits.data.repository.MyPageApiRepository
import com.ixvano.android.dhits.data.repository.PlayApiRepository
import com.ixvano.android.dhits.data.repository.ProgramHistoryRepository
import com.ixvano.android.dhits.data.repository.UserRepository
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/**
 * Play history and listening stats of the Library tab against the API server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayHistoryTest.TestApp::class)
class PlayHistoryTest {

    /**
     * The app's application (the history reads its downloaded-only flag) with a component that
     * hands out the remote config, as the app's does.
     */
    class TestApp : DhitsApplication(), GeneratedComponentManager<Any> {
        /**
         * One anonymous object is both the generated component and the RemoteConfigEntryPoint, so
         * casting what generatedComponent returns to the entry point yields
         * FirebaseRemoteConfig.getInstance().
         */
        private val component = object : RemoteConfigEntryPoint, GeneratedComponent {
            override fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        }

        /**
         * Every call returns the same object built above.
         */
        override fun generatedComponent(): Any = component
    }

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        // Push notifications off, so signing in registers no push token (Firebase isn't started here).
        AppPreferences.store.putBoolean(context, "gcm_enable", false)
        // Each test gets a freshly started server, and tearDown stops it after every test.
        StubServer.start(18443)
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    /**
     * Checks done every 10 ms and runs queued main-looper tasks in between, so results the view
     * models post to the main thread get delivered; after 15 seconds without success it fails with
     * what as the message.
     */
    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError(what)
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /**
     * A new view model on each call, wired to repositories over the test context, so no state
     * carries over from an earlier fetch.
     */
    private fun programHistoryModel() = ProgramHistoryMusicViewModel(
        ProgramHistoryUseCase(PlayApiRepository(context), ProgramHistoryRepository(context)),
        UserUseCase(UserRepository(context))
    )

    /** The play logs the app's log upload sends for a song of a program and the program's end (no program id). */
    private fun logPlay(programId: Long, trackId: Long) {
        // The pollingId strings only need to differ between entries; with programId 501 and
        // trackId 3001 they become p501-3001 and q501.
        val item = JSONObject().put("pollingId", "p$programId-$trackId").put("type", 1)
            .put("programId", programId).put("trackId", trackId)
        val program = JSONObject().put("pollingId", "q$programId").put("type", 3).put("programId", -1)
        // The post is synchronous, so the plays are stored on the server before the view models
        // below fetch.
        ApiClient(context).postJsonSync(
            DomainUrls.apiUrl(context, "polling_push"),
            JSONObject().put("itemList", JSONArray().put(item).put(program))
        )
    }

    @Test
    fun aSignedOutUserGetsTheNotSignedInCode() {
        val model = programHistoryModel()
        model.fetchProgramHistoryList()
        // With no session key the fetch ends in an error, so the wait is on the error LiveData
        // rather than on the list.
        until("error") { model.resultErrorCodeView.value != null }
        assertEquals(-110, model.resultErrorCodeView.value)
    }

    @Test
    fun aPlayedProgramIsInTheHistoryAndItsArtistInTheStats() {
        // The session key is saved before logPlay, so the post and both fetches run as the
        // signed-in user.
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        logPlay(501L, 3001L)

        val history = programHistoryModel()
        history.fetchProgramHistoryList()
        until("history") { history.programHistoryListView.value != null }
        // Each history row is a map whose program entry holds the Program; one logged play gives
        // exactly the one program id.
        assertEquals(listOf(501L), history.programHistoryListView.value!!.map { (it["program"] as Program).programId })

        val stats = MusicInfoViewModel(MusicInfoRepositoryHolder(MyPageApiRepository(context), MusicHistoryRepository(context)))
        // selectPeriod starts the stats load; loaded becoming non-null marks its end, after which
        // period reads back the chosen value.
        stats.selectPeriod(1)
        until("stats") { stats.loaded.value != null }
        assertEquals(1, stats.period)
        // The counts come back as strings, and the third part of the triple is not checked.
        val (musicPlays, programPlays, _) = stats.summaryCounts.value!!
        assertEquals("1", musicPlays)
        assertEquals("1", programPlays)
        // Only track 3001 was logged, so artist 101 comes from the server's data for that track.
        assertEquals(listOf(101L), stats.artists.value!!.map { (it["artist"] as MusicHistoryArtist).artistId })
        assertEquals(listOf(501L), stats.programs.value!!.map { (it["program"] as MusicHistoryProgram).programId })
    }
}
