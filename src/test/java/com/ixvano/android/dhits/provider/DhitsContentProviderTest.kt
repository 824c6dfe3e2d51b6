/*
 * Sets up fake installed packages through PartnerApps, one marked as a partner and one not. Before
 * each test it registers DhitsContentProvider under its authority and writes a playing status into
 * current_data. queryFrom calls the provider's binder-side transport with a chosen calling uid and
 * package, so the caller check sees another app rather than the test process. The tests read the
 * status through both paths and after a boot broadcast. They expect SecurityException for the
 * non-partner and for a plain in-process resolver query.
 */
package com.ixvano.android.dhits.provider

import android.content.AttributionSource
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import com.ixvano.android.dhits.OutsideTestApp
import com.ixvano.android.dhits.shared.PartnerApps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Other apps read the player's state (current_data) from the provider; only partner apps, known
 * by their signing certificate, are answered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OutsideTestApp::class)
class DhitsContentProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var provider: DhitsContentProvider

    @Before
    fun setUp() {
        // Undone by uninstall in tearDown, so the fake packages do not stay installed for later
        // tests.
        PartnerApps.install()
        // The distinct uids 10123 and 10124 let the provider tell the two callers apart by calling
        // uid.
        PartnerApps.addPackage(context, "com.example.partner", 10123, partner = true)
        PartnerApps.addPackage(context, "com.example.other", 10124, partner = false)
        provider = Robolectric.setupContentProvider(DhitsContentProvider::class.java, "com.ixvano.android.dhits.provider")
        // Writes player status 1, with a title and artist, straight into the provider's database,
        // so a successful query reads player_status 1.
        CurrentDataTable().updatePlayerStatus(ContentProviderDb.getInstance(context), 1, "Sunrise Road", "Sora Band")
    }

    @After
    fun tearDown() {
        PartnerApps.uninstall()
    }

    /** A query as it arrives from another app's process: through the binder side of the provider. */
    private fun queryFrom(packageName: String, uid: Int, path: String): Cursor? {
        // The shadow binder reports this uid as the caller, which is the value a binder-side
        // caller check reads.
        ShadowBinder.setCallingUid(uid)
        // getIContentProvider returns the transport that other processes call. Querying through
        // it, rather than the provider directly, runs the checks a cross-process query meets.
        val transport: Any = ReflectionHelpers.callInstanceMethod(provider, "getIContentProvider")
        // The AttributionSource names the package with the same uid. The null projection, query
        // arguments and cancellation signal ask for the default columns with no filter.
        return ReflectionHelpers.callInstanceMethod(transport, "query",
            ClassParameter.from(AttributionSource::class.java, AttributionSource.Builder(uid).setPackageName(packageName).build()),
            ClassParameter.from(Uri::class.java, Uri.parse("content://com.ixvano.android.dhits.provider/$path")),
            ClassParameter.from(Array<String>::class.java, null),
            ClassParameter.from(Bundle::class.java, null),
            ClassParameter.from(Class.forName("android.os.ICancellationSignal"), null))
    }

    @Test
    fun aPartnerReadsTheCurrentDataOnBothPaths() {
        // Both current_data and dag_current_data must return the status written in setUp.
        for (path in listOf("content_provider/current_data", "content_provider/dag_current_data")) {
            queryFrom("com.example.partner", 10123, path)!!.use { cursor ->
                assertTrue(path, cursor.moveToFirst())
                assertEquals(path, 1, cursor.getInt(cursor.getColumnIndexOrThrow("player_status")))
            }
        }
    }

    @Test
    fun afterARestartOfTheDeviceThePlayerReadsAsStopped() {
        // setPackage limits the boot broadcast to this app's own receivers. Idling the main looper
        // delivers it before the query runs.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        queryFrom("com.example.partner", 10123, "content_provider/current_data")!!.use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("player_status")))
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("player_controllable")))
        }
    }

    @Test
    fun anAppWithAnotherSignatureIsRefused() {
        assertThrows(SecurityException::class.java) { queryFrom("com.example.other", 10124, "content_provider/current_data") }
    }

    @Test
    fun aCallerThatCannotBeIdentifiedIsRefused() {
        assertThrows(SecurityException::class.java) {
            // Queried from the test's own process through the resolver, without setting a calling
            // uid or package.
            context.contentResolver.query(Uri.parse("content://com.ixvano.android.dhits.provider/content_provider/current_data"), null, null, null, null)
        }
    }
}
