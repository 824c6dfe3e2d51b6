/*
 * Robolectric tests that drive the app's start from LaunchActivity against a local StubServer,
 * then follow each activity start the launcher makes. setUp must run first: it starts the server,
 * grants notification permission, sets the Android id, resets the agreement, session and push
 * preferences, and runs Firebase's init provider. Each test then builds LaunchActivity from the
 * package's launch intent. It uses await to pump the main looper until an expected activity start
 * or view appears. tearDown clears the server's error code and stops it, so no test inherits
 * another's setup.
 */
package com.ixvano.android.dhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.util.AppPreferences;
import app.util.DeviceInfo;
import com.ixvano.android.dhits.activity.HomeActivity;
import com.ixvano.android.dhits.activity.LaunchActivity;
import com.ixvano.android.dhits.activity.PrivacyPolicyActivity;
import com.ixvano.android.dhits.activity.RootActivity;
import com.ixvano.android.dhits.activity.WebActivity;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * The start from the launcher, through the API stand-in: the terms on a fresh install, the boot
 * chain reaching the home tab, and a boot error opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server runs before any activity is built, so the launcher's boot requests have
        // something to answer them.
        StubServer.start(StubServer.DEFAULT_PORT);
        // Each later preference and settings call writes against this application context.
        app = ApplicationProvider.getApplicationContext();
        // The device's part: notifications allowed and an Android id, as a phone has one.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Preferences are held in memory across tests: a fresh install has not agreed yet, has no
        // session and has not chosen about push.
        AppPreferences.PreferenceStore.putBoolean(app, "agree", false);
        // Without a session key the boot treats the device as never signed in.
        AppPreferences.PreferenceStore.remove(app, "session_key");
        AppPreferences.PreferenceStore.remove(app, "gcm_enable");
        // As Android does at the process's start: the manifest's Firebase start-up provider.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                app.getPackageName() + ".firebaseinitprovider");
    }

    @After
    public void tearDown() {
        // The error code is set with a static call on StubServer, so a non-zero value from the
        // maintenance test would otherwise reach the next test's boot.
        StubServer.setServiceError(0);
        StubServer.stop();
    }

    /** Lets the main looper and the app's background requests run until the condition holds. */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        // Each round idles the looper for 100 ms and sleeps 20 ms, so the 15 s budget allows
        // roughly 125 checks before returning null.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            // Both null and Boolean.FALSE count as not ready. A Supplier returning a view, an
            // intent or TRUE ends the wait with that value, and callers then assert it non-null.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Terms agreed under this version, as the terms screen records them. */
    private void agreedUnderThisVersion() {
        AppPreferences.PreferenceStore.putBoolean(app, "agree", true);
        // The key is the last argument in this call. Storing the current version code together
        // with agree=true lets the launcher skip the terms screen, as the second test shows.
        AppPreferences.PreferenceStore.putInt(app, DeviceInfo.getAppVersionCode(app), "last_privacy_policy_version_code");
    }

    private ActivityController<LaunchActivity> launch() {
        // The package's launch intent gives LaunchActivity the same action and category a launcher
        // tap would. setup() then takes it through create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    @Test
    public void aFreshInstallShowsTheTermsAndAgreeingStoresItAndGoesOn() throws Exception {
        LaunchActivity launcher = launch().get();
        // The terms are started for a result, so they are read from Robolectric's for-result queue
        // rather than the plain started-activity queue.
        ShadowActivity.IntentForResult terms = await(() -> shadowOf(launcher).getNextStartedActivityForResult());
        assertNotNull("the terms screen is asked for", terms);
        assertEquals(PrivacyPolicyActivity.class.getName(), terms.intent.getComponent().getClassName());
        // Before the user answers, nothing has stored the agreement.
        assertFalse(AppPreferences.PreferenceStore.getBoolean(app, "agree", false));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, terms.intent).setup().get();
        // This waits until the terms layout is inflated before the button is looked up.
        await(() -> policy.findViewById(R.id.button_ok));
        View ok = policy.findViewById(R.id.button_ok);
        assertFalse("OK waits for the agreement box", ok.isEnabled());
        ((CheckBox) policy.findViewById(R.id.check_box_agreement)).setChecked(true);
        ok.performClick();
        assertTrue(policy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());

        shadowOf(launcher).getNextStartedActivity(); // the terms screen, started for its result
        // Robolectric does not carry the policy's finish back to the launcher, so its RESULT_OK is
        // delivered by hand with the terms intent as the request.
        shadowOf(launcher).receiveResult(terms.intent, Activity.RESULT_OK, null);
        assertTrue(AppPreferences.PreferenceStore.getBoolean(app, "agree", false));
        // Only after the OK result does the launcher continue its boot and start the next
        // activity.
        Intent next = await(() -> shadowOf(launcher).getNextStartedActivity());
        assertNotNull("the boot chain goes on to the tabs", next);
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theStartReachesTheHomeTabThroughTheStandIn() throws Exception {
        agreedUnderThisVersion();
        LaunchActivity launcher = launch().get();
        Intent root = await(() -> shadowOf(launcher).getNextStartedActivity());
        assertNotNull(root);
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        // boot_info gave the device id the app keeps.
        assertNotNull(AppPreferences.PreferenceStore.getDeviceIdentifier(app));

        // RootActivity is built from the exact intent the launcher started, so any extras the
        // launcher set reach it.
        RootActivity rootActivity = Robolectric.buildActivity(RootActivity.class, root).setup().get();
        Intent tab = await(() -> shadowOf(rootActivity).getNextStartedActivity());
        assertNotNull(tab);
        assertEquals(HomeActivity.class.getName(), tab.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        assertNotNull(await(() -> home.findViewById(R.id.navigation_home)));
        // The notices the start fetched are drawn: a title beside its date, in a colour that shows.
        TextView title = await(() -> {
            TextView view = home.findViewById(R.id.text_title1);
            // Requiring a width above zero as well as text makes the wait cover both the notice
            // fetch and the layout pass; text alone could be present before layout.
            return view != null && view.getWidth() > 0 && view.length() > 0 ? view : null;
        });
        assertNotNull("a notice title is drawn", title);
        assertNotEquals(Color.WHITE, title.getCurrentTextColor());
    }

    @Test
    public void maintenanceAtBootOpensTheMaintenancePage() throws Exception {
        agreedUnderThisVersion();
        // The error is set before launch so that the very first boot request already receives it.
        StubServer.setServiceError(-510);
        LaunchActivity launcher = launch().get();
        Intent page = await(() -> shadowOf(launcher).getNextStartedActivity());
        assertNotNull(page);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The URL is passed as the failure message, so a wrong page shows which URL was opened.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("url_menu_maintenance"));
    }
}
