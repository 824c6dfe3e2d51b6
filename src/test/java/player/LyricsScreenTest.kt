/*
 * Opens LyricsActivity for a track whose Music data is fetched from StubServer's music_info
 * endpoint, then polls until a given TextView shows the expected text. One track gives the writer
 * credit and the other the no-lyrics title. The expected text is built from the app's string
 * resources, so it follows their formatting.
 */
package player

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.http.callbacks.ApiClient
import app.util.AppPreferences
import app.util.DomainUrls
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.LyricsActivity
import com.ixvano.android.dhits.data.outline.Music
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubserver.StubServer

/** LyricsActivity (MusicLyricsFragment) loads a track's lyrics through the kit from the lyrics stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LyricsScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start(18443)
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    private fun showLyrics(trackId: Long, id: Int, text: String) {
        // The track id fills the music_info URL; the synchronous post must return a body, or the
        // !! calls below fail the test.
        val result = ApiClient(app).postJsonSync(DomainUrls.buildApiUrl(app, "music_info", arrayOf(trackId.toString())), JSONObject())
        val music = Music(JSONObject(result.response!!.body!!.string()))
        val intent = Intent(app, LyricsActivity::class.java).putExtra("music", music)
        // setup takes the activity through create, start and resume, so its fragment starts
        // loading; the content root is searched again each round because the target view may
        // appear later.
        val root = Robolectric.buildActivity(LyricsActivity::class.java, intent).setup().get().findViewById<View>(android.R.id.content)
        val end = System.currentTimeMillis() + 20_000
        // The view may be missing until it is inflated, and the safe calls then count it as not
        // matching yet.
        while (root.findViewById<TextView>(id)?.text?.toString() != text) {
            if (System.currentTimeMillis() > end) throw AssertionError("no \"$text\": ${root.findViewById<TextView>(id)?.text}")
            // Each round moves the paused looper on by 100 ms and sleeps 20 ms so background
            // loading can finish; after 20 seconds it fails with the text last seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun lyricsShowForATrackThatHasThem() {
        showLyrics(3001, R.id.lyric_writer, app.getString(R.string.message_writer, "Aki Mori"))
    }

    @Test
    fun aTrackWithoutLyricsShowsTheNotFoundText() {
        showLyrics(3004, R.id.textview_title_lyrics_error, app.getString(R.string.title_lyrics_nothing))
    }
}
