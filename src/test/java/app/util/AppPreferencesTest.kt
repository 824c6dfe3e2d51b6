/*
 * Checks the preference layer in a Robolectric app context. PrefCodec turns text into lowercase
 * hex and back. PreferenceStore writes values under encoded keys, and AppPreferences reads them
 * back as typed settings: sound quality, boot count, session key, search conditions and allowed
 * domains. Tests seed values through one of these and read them through another, so all of them
 * must agree on the encoding.
 */
package app.util

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun codecIsReversibleAndRejectsOtherText() {
        // Mixes non-ASCII characters, the full-width separator that joins search conditions, and a
        // space, so the round trip covers more than plain ASCII.
        val text = "検索｜＠｜abc 1"
        val encoded = PrefCodec.encode(text)!!
        assertTrue(encoded.matches(Regex("[0-9a-f]+")))
        assertEquals(text, PrefCodec.decode(encoded))
        // "zz" is not hex, so decoding yields null rather than some text.
        assertNull(PrefCodec.decode("zz"))
        assertNull(PrefCodec.encode(null))
    }

    @Test
    fun valuesRoundTripUnderEncodedKeys() {
        PreferenceStore.putInt(context, 320, "sound_quality")
        PreferenceStore.putLong(context, "boot_count", 12L)
        PreferenceStore.putBoolean(context, "agree", true)
        AppPreferences.saveSessionKey(context, "abc123")

        assertEquals(SoundQuality.SOUND_QUALITY_320, AppPreferences.getSoundQuality(context))
        assertEquals(12L, AppPreferences.getBootCount(context))
        assertTrue(AppPreferences.store.getBoolean(context, "agree", false))
        assertEquals("abc123", AppPreferences.getSessionKey(context))
        // The store holds the encoded forms only.
        val raw = AppPreferences.getPreferences(context)
        // Neither key nor value is stored as plain text: the plain key finds nothing, while the
        // encoded key holds the encoded value.
        assertNull(raw.getString("session_key", null))
        assertEquals(PrefCodec.encode("abc123"), raw.getString(PrefCodec.encode("session_key"), null))

        // An unknown bitrate reads as the default quality; a stored "null" session key is dropped.
        PreferenceStore.putInt(context, 64, "sound_quality")
        // 64 matches no known quality, so the read falls back to SOUND_QUALITY_128.
        assertEquals(SoundQuality.SOUND_QUALITY_128, AppPreferences.getSoundQuality(context))
        // Upper-case "NULL" is dropped too, so the check ignores case. The next two reads show
        // that neither the getter nor the raw store returns it.
        AppPreferences.saveSessionKey(context, "NULL")
        assertNull(AppPreferences.getSessionKey(context))
        assertNull(PreferenceStore.getString(context, "session_key"))
    }

    @Test
    fun deletingASearchConditionKeepsTheOthersInOrder() {
        PreferenceStore.putString(context, "search_conditions", "a｜＠｜b｜＠｜c")
        AppPreferences.deleteSearchCondition(context, "b")
        assertEquals(listOf("a", "c"), AppPreferences.getSearchConditions(context))
    }

    @Test
    fun allowedDomainsMatchTheHostOrItsSubdomains() {
        // Entries are separated by commas. "example.com" matches that host and any of its
        // subdomains, but not a host that merely ends in the same letters. ".sub.test" matches
        // only subdomains, not sub.test itself.
        PreferenceStore.putString(context, "allow_domain_list", "example.com,.sub.test")
        assertTrue(AppPreferences.isDomainAllowed(context, "https://example.com/a"))
        assertTrue(AppPreferences.isDomainAllowed(context, "https://www.example.com/a"))
        assertFalse(AppPreferences.isDomainAllowed(context, "https://badexample.com/a"))
        assertTrue(AppPreferences.isDomainAllowed(context, "https://a.sub.test/"))
        assertFalse(AppPreferences.isDomainAllowed(context, "https://sub.test/"))
        // Text that is not a URL is rejected rather than throwing.
        assertFalse(AppPreferences.isDomainAllowed(context, "not a url"))
    }
}
