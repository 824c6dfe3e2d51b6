/*
 * Drives the purchased-tracks screen of PlayActivity under Robolectric against StubServer, for a
 * signed-in user with one recorded purchase. setUp clears the database, starts the server, saves a
 * session key, fixes the device id and free space, and creates CloudRightsDownloadService so that
 * a bind hands back that same instance's binder. waitFor carries every step: it idles the main
 * looper and passes each start intent aimed at the service to the controller, so a download moves
 * on only while a test waits. tearDown stops the server, destroys the service and clears the
 * database again.
 */
package app.download

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.database.MusicDatabase
import app.http.callbacks.ApiClient
import app.playback.CloudRightRepository
import app.ui.callbacks.ActivityEntryTarget
import app.ui.callbacks.ComponentHostOne
import app.util.AppPreferences
import app.util.DomainUrls
import app.util.MediaCacheManager
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlayActivity
import com.ixvano.android.dhits.service.CloudRightsDownloadService
import java.io.File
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer

/**
 * The purchased-tracks screen of the library tab (opened by the "cloudrights" link): the list the
 * server's purchases make, a tap downloading a track through CloudRightsDownloadService, and the
 * device limit explained, and the download deleted from the delete screen.
 */
@RunWith(RobolectricTestRunner::class)
class PurchasedTracksScreenTest {
    /**
     * Set by open(); waitFor, screen(), row() and state() all read it, so open must run before any
     * of them.
     */
    private lateinit var activity: PlayActivity
    /**
     * Created in setUp and destroyed in tearDown; waitFor delivers started intents to this same
     * controller.
     */
    private lateinit var service: ServiceController<CloudRightsDownloadService>
    /**
     * Start id for each forwarded command; the prefix increment makes the first one 1, and it
     * counts up across the whole test.
     */
    private var commands = 0

    private val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The database the app keeps open goes with each test. */
    private fun resetDatabase() {
        // Reaches the singleton through reflection on its private field named instance, and closes
        // its database if one is open.
        val field = MusicDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as MusicDatabase?)?.database?.close()
        // Clearing the static field leaves no closed object held there once the file is deleted.
        field.set(null, null)
        // Removes the database file by name, so each test starts with no stored rows.
        app.deleteDatabase("mselection.db")
    }

    @Before
    fun setUp() {
        resetDatabase()
        // Started before anything calls the server; the session key on the next line comes from
        // signIn against it.
        StubServer.start(StubServer.DEFAULT_PORT)
        AppPreferences.saveSessionKey(app, StubServer.signIn("demo"))
        AppPreferences.store.putBoolean(app, "gcm_enable", false)
        // A fixed ANDROID_ID, so reads through Settings.Secure give the same device id in every
        // run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
        // Reports 100,000 blocks total, free and available for both the files directory and the
        // contents directory, so a StatFs free-space check sees room.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(MediaCacheManager.getContentsDir(app), 100_000, 100_000, 100_000)
        // The download service runs here when the screen binds or starts it.
        service = Robolectric.buildService(CloudRightsDownloadService::class.java).create()
        // The action the screen binds with. With the class name set, Robolectric matches bind
        // calls against this intent and returns the binder from the created service's onBind, so
        // the screen talks to the instance the test controls.
        val bind = Intent("com.ixvano.android.dhits.rights.CloudRightsDownloadService.BIND")
            .setClassName(app, CloudRightsDownloadService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, CloudRightsDownloadService::class.java), service.get().onBind(bind))
    }

    @After
    fun tearDown() {
        // Order is server, then service, then the same database clearing as setUp.
        StubServer.stop()
        service.destroy()
        resetDatabase()
    }

    private fun open() {
        // The host extra cloudrights opens this screen; setup() takes the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(PlayActivity::class.java, Intent().putExtra("host", "cloudrights")).setup().get()
        // Row lookups need the list's adapter, so open returns only once it is attached.
        waitFor("the list") { screen().adapter != null }
    }

    private fun screen(): ComponentHostOne =
        activity.supportFragmentManager.findFragmentByTag(ComponentHostOne.TAG) as ComponentHostOne

    /** Runs the main looper, handing the service what the screen started, until cond holds. */
    private fun waitFor(what: String, cond: () -> Boolean) {
        // A 60-second real-time limit. Each pass idles 100 ms of looper time and then sleeps 20 ms
        // of real time, giving background work such as HTTP calls time to finish.
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            while (true) {
                // Drains every start intent recorded since the last pass. Starts aimed at other
                // services are taken off the queue but not run.
                val started = shadowOf(activity.application).nextStartedService ?: break
                if (started.component?.className == CloudRightsDownloadService::class.java.name) {
                    service.withIntent(started).startCommand(0, ++commands)
                }
            }
            // The condition is checked after the pump, so even one that already holds costs a 100
            // ms idle.
            if (cond()) return
            // On timeout the message carries state(): the dialogs, statuses and queue size at that
            // moment.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what: " + state())
            Thread.sleep(20)
        }
    }

    /** What the screen shows, for a failure's message. */
    private fun state(): String {
        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNull { (it.dialog as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text }
        // Status per key from the view model's map, to show on failure where a track stopped.
        val statuses = screen().viewModel.downloadStatusManager.mDownloadStatusMap.mapValues { it.value.status }
        return "dialogs $dialogs, statuses $statuses, service working ${service.get().queues.pendingQueue.size}"
    }

    private fun list(): RecyclerView = screen().binding.recyclerInclude.recyclerView

    /**
     * Only rows already laid out are searched; first throws NoSuchElementException when no visible
     * row has the title.
     */
    private fun row(title: String): View = (0 until list().childCount).map { list().getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.text_title)?.text?.toString() == title }

    private fun shownDialog(): AlertDialog {
        // Takes the last showing dialog fragment, so a dialog stacked over another is the one
        // read.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .last { it.dialog?.isShowing == true }
        return fragment.dialog as AlertDialog
    }

    @Test
    fun aFullDeviceListShowsTheUpperLimitMessage() {
        // Recorded before open, so the first load of the list already has the Sunrise Road row.
        StubServer.recordPurchase("demo", 3001)
        for (other in listOf("other-1", "other-2")) {
            // Registers two other device ids for the signed-in user through the app's own
            // ApiClient, filling the device list before this device asks.
            ApiClient(app).postJsonSync(DomainUrls.apiUrl(app, "cloud_register"), JSONObject().put("deviceId", other))
        }
        open()
        row("Sunrise Road").performClick()
        // Waits for any showing dialog, not a particular one; the next lines check its text.
        waitFor("the dialog") { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().any { it.dialog?.isShowing == true } }
        assertEquals(activity.getString(R.string.dialog_message_device_upper_limit),
            shownDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(screen().viewModel.downloadStatusManager.mDownloadStatusMap.values.none { it.status == DownloadStatusStore.DownloadStatus.DOWNLOADED })
        // The contents directory must be empty, so the refused download left no file; list()!!
        // also fails if the directory is missing.
        assertEquals(listOf<String>(), MediaCacheManager.getContentsDir(app).list()!!.toList())
    }

    @Test
    fun aPurchaseDownloadsFromItsRowAndIsDeletedFromTheDeleteScreen() {
        StubServer.recordPurchase("demo", 3001)
        open()
        row("Sunrise Road").performClick()
        // The download only advances while waitFor forwards the start intents to the service.
        waitFor("the download") {
            screen().viewModel.downloadStatusManager.mDownloadStatusMap.values.any { it.status == DownloadStatusStore.DownloadStatus.DOWNLOADED }
        }
        waitFor("the downloaded mark") { row("Sunrise Road").findViewById<View>(R.id.image_download).visibility == View.VISIBLE }
        // The file path is the content URI of the first stored right; index 0 is taken because
        // only one track was bought.
        val file = File(CloudRightRepository(activity).load()[0].getCloudResource(activity)!!.contentUri!!)
        assertTrue(file.exists())
        // Waits until the button exists and is enabled before clicking it.
        waitFor("the delete button") { screen().deleteButton?.isEnabled == true }
        screen().deleteButton!!.performClick()
        waitFor("the delete screen") { activity.supportFragmentManager.findFragmentByTag(ActivityEntryTarget.TAG) != null }
        val delete = activity.supportFragmentManager.findFragmentByTag(ActivityEntryTarget.TAG) as ActivityEntryTarget
        val rows = delete.emptyRecyclerView!!
        waitFor("its rows") { rows.childCount > 0 }
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_title)?.text?.toString() == "Sunrise Road" }.performClick()
        // The toolbar's complete button applies the row checked on the line before.
        delete.getToolbarView()!!.findViewById<View>(R.id.toolbar_complete).performClick()
        waitFor("back on the list") { activity.supportFragmentManager.findFragmentByTag(ActivityEntryTarget.TAG) == null }
        // By the time the delete screen has closed, the file is gone.
        assertTrue(!file.exists())
        waitFor("the row not downloaded") { row("Sunrise Road").findViewById<View>(R.id.image_download).visibility != View.VISIBLE }
    }
}
