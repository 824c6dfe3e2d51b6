/*
 * Robolectric tests that drive the Library tab's favourite-music and followed-artist view models
 * against StubServer on port 18443. TestApp stands in as the application's Hilt component and
 * exposes FirebaseRemoteConfig through RemoteConfigEntryPoint, for code that looks the entry point
 * up from the application. A test first changes the server's state through FavoriteClient or signs
 * in, blocking on a latch until the callback arrives. It then builds a view model by hand from
 * concrete repositories and polls its LiveData while idling the main looper, until the expected
 * list or message shows up or 15 s pass.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.di.RemoteConfigEntryPoint
import app.domain.ConnectivityUseCase
import app.domain.FavoriteListMapper
import app.domain.FollowArtistRepositoryHolder
import app.domain.UserUseCase
import app.http.callbacks.ApiResponseCallback
import app.http.callbacks.FavoriteClient
import app.util.AppPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Program
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.FavoriteArtistRepository
import com.ixvano.android.dhits.data.repository.FavoriteRepository
import com.ixvano.android.dhits.data.repository.MyPageApiRepository
import com.ixvano.android.dhits.data.repository.PlayApiRepository
import com.ixvano.android.dhits.data.repository.ProgramRepository
import com.ixvano.android.dhits.data.repository.UserRepository
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import helper.AppHelper
import okhttp3.Call
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Favourites and followed artists of the Library tab against the API server stand-in: the view
 * models built with the use cases the view-model factories give them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FavoritesTest.TestApp::class)
class FavoritesTest {

    /** An application whose component hands out the remote config, as the app's does. */
    class TestApp : Application(), GeneratedComponentManager<Any> {
        /**
         * Whatever asks the application for its generated component gets this object, so a lookup
         * of RemoteConfigEntryPoint succeeds without Hilt generating a component.
         */
        private val component = object : RemoteConfigEntryPoint, GeneratedComponent {
            override fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        }

        override fun generatedComponent(): Any = component
    }

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        // Push notifications off, so signing in registers no push token (Firebase isn't started here).
        AppPreferences.store.putBoolean(context, "gcm_enable", false)
        // No session key is saved here; each test signs in itself, so the signed-out test runs
        // without one.
        StubServer.start(18443)
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    /**
     * A fresh model per call; each new model loads the stored list first and then the server's
     * list.
     */
    private fun favoriteMusicModel() = FavoriteMusicViewModel(
        FavoriteListMapper(FavoriteRepository(context), PlayApiRepository(context), ProgramRepository(context)),
        ConnectivityUseCase(ConnectivityRepository(context)),
        UserUseCase(UserRepository(context)),
        AppHelper(context)
    )

    /** Runs the main looper until the list satisfies done (the stored list comes first). */
    private fun awaitList(model: FavoriteMusicViewModel, done: (List<AdapterItem>) -> Boolean): List<AdapterItem> {
        // Fifteen seconds of real time; on timeout the error shows the last list value, which
        // helps tell a stored list from a server answer.
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            val list = model.favoriteMusic.value
            if (list != null && done(list)) return list
            Thread.sleep(10)
        }
        throw AssertionError("favourites: ${model.favoriteMusic.value}")
    }

    /** Favourite on or off as the list screens send it (play_favorite_on|off). */
    private fun favorite(programId: Long, on: Boolean) {
        val latch = CountDownLatch(1)
        // Stays -1 if onError runs, so the assertion below fails and shows -1.
        var code = -1
        FavoriteClient(context).favoriteProgram(programId, on, object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, type: Int) = latch.countDown()
            override fun onSuccess(call: Call?, response: Response?, i: Int) {
                code = i
                latch.countDown()
            }
        })
        // A false result means neither callback arrived within 15 s.
        assertTrue(latch.await(15, TimeUnit.SECONDS))
        // 1, or 101 for the first answer after signing in.
        assertTrue("$code", code == 1 || code == 101)
    }

    /**
     * Null unless the list is exactly one item of type 297; singleOrNull gives null for an empty
     * list or for two or more items.
     */
    private fun message(list: List<AdapterItem>) = list.singleOrNull()?.takeIf { it.type == 297 }?.get("message")

    @Test
    fun aFavouredProgramIsListedAndLeavesTheListWhenUnfavoured() {
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        favorite(501L, true)

        // Waits for any item holding a program, so a message-only value does not end the wait.
        val list = awaitList(favoriteMusicModel()) { l -> l.any { it["program"] != null } }
        assertEquals(listOf(501L), list.mapNotNull { (it["program"] as Program?)?.programId })
        // The server's answer is kept for the next time the list opens.
        assertEquals(501L, FavoriteRepository(context).find().getJSONArray("programList").getJSONObject(0).getLong("programId"))

        favorite(501L, false)
        // A new model after unfavouring still shows the stored list first (501), which is why the
        // wait is for the message and not for the first value.
        val model = favoriteMusicModel()
        // The stored list shows first; the server's empty answer then gives the unpaid account's message.
        val empty = awaitList(model) { l -> message(l) == context.getString(R.string.empty_non_member) }
        assertEquals(1, empty.size)
    }

    @Test
    fun aSignedOutUserIsAskedToSignIn() {
        // Signed out here, so the list settles on a single message item and never holds programs.
        val list = awaitList(favoriteMusicModel()) { l -> message(l) != null }
        assertEquals(context.getString(R.string.empty_non_login), message(list))
    }

    @Test
    fun followedArtistsComeFromTheServer() {
        AppPreferences.saveSessionKey(context, StubServer.signIn("demo"))
        val latch = CountDownLatch(1)
        // Both callbacks release the latch; a failed follow then shows up as a wrong artist list
        // below.
        FavoriteClient(context).followArtist(101L, true, object : ApiResponseCallback() {
            override fun onError(call: Call?, e: IOException?, type: Int) = latch.countDown()
            override fun onSuccess(call: Call?, response: Response?, i: Int) = latch.countDown()
        })
        assertTrue(latch.await(15, TimeUnit.SECONDS))

        val model = FollowArtistViewModel(FollowArtistRepositoryHolder(MyPageApiRepository(context), FavoriteArtistRepository(context)))
        model.requestFollowArtists()
        val deadline = System.currentTimeMillis() + 15_000
        // Stops at the first non-null value or at the deadline; on timeout the !! below fails the
        // test.
        while (model.artistItemsEvent.value == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // Each item holds its Artist under "artist"; the cast fails if any item lacks one.
        val artists = model.artistItemsEvent.value!!.map { it["artist"] as Artist }
        assertEquals(listOf(101L), artists.map { it.artistId })
    }
}
