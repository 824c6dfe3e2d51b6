package com.ixvano.android.dhits.shared

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.AppPreferences
import app.util.DeviceInfo
import com.ixvano.android.dhits.StartApp
import com.ixvano.android.dhits.activity.LaunchActivity
import com.ixvano.android.dhits.activity.RootActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helper: the app started as Android starts it (an agreed install), followed screen by screen. */
object AppStart {
    /** The screens [launch] built, closed by [close] (with the hosted services) so that none outlives the test. */
    private val built = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    fun close() {
        built.asReversed().forEach { it.pause().stop().destroy() }
        built.clear()
        StartApp.Services.destroyAll()
    }

    /**
     * The device's part before the app starts, as the start runner does it (StartApp.host: the
     * manifest's providers, an Android id, storage, Wi-Fi), notifications allowed; and an install
     * whose terms are agreed (under this version, as the terms screen records it) and whose push
     * choice is made (push on).
     */
    fun prepare(app: Application) {
        StartApp.host(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppPreferences.store.putBoolean(app, "agree", true)
        AppPreferences.store.putInt(app, DeviceInfo.getAppVersionCode(app), "last_privacy_policy_version_code")
        AppPreferences.store.putBoolean(app, "gcm_enable", true)
    }

    /** Lets the main looper and the app's background requests run until [condition] gives a value. */
    fun <T> await(what: String, condition: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            condition()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The screen [intent] starts, built and set up as Android does; [close] closes it with the others. */
    fun <A : Activity> start(type: Class<A>, intent: Intent): A = Robolectric.buildActivity(type, intent).setup().also { built += it }.get()

    fun next(from: Activity): Intent = await("the next screen of ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity }

    /** The screen [intent] starts, built as Android builds it, closed by [close]. */
    fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { built += it }.get()

    /** The controller [start] or [open] built [activity] with, to pause and resume it under a page opened over it. */
    fun controller(activity: Activity) = built.first { it.get() === activity }

    /** LaunchActivity started with [intent], followed through RootActivity: the tab's intent. */
    fun launch(intent: Intent): Intent {
        // What earlier screens of the test started (a popup over the home tab) is not this start's.
        while (shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity != null) Unit
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().also { built += it }.get()
        val root = next(launcher)
        assertEquals(RootActivity::class.java.name, root.component!!.className)
        return next(Robolectric.buildActivity(RootActivity::class.java, root).setup().also { built += it }.get())
    }
}
