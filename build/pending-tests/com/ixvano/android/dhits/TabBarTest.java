// Waits here until the tab activities compile (HomeActivity, RootActivity ... off
// build/pending-sources.txt); then it moves to src/test/java/com/ixvano/android/dhits/.
// It passed in a trial build where the start's cycle compiled.
package com.ixvano.android.dhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ixvano.android.dhits.activity.HomeActivity;
import com.ixvano.android.dhits.activity.MenuActivity;
import com.ixvano.android.dhits.activity.PlayActivity;
import com.ixvano.android.dhits.activity.RootActivity;
import com.ixvano.android.dhits.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The tab bar at the bottom of every tab, and RootActivity's routing of a link's host. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabBarTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static Intent tap(Activity activity, int id) throws InterruptedException {
        // Taps closer than a second apart are dropped (DisplayUtils.checkInterval).
        Thread.sleep(1100);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTabButtonOpensItsTabActivity() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SearchActivity.class.getName(), tap(home, R.id.navigation_search).getComponent().getClassName());
        assertEquals(PlayActivity.class.getName(), tap(home, R.id.navigation_library).getComponent().getClassName());
        assertEquals(MenuActivity.class.getName(), tap(home, R.id.navigation_menu).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), tap(home, R.id.navigation_home).getComponent().getClassName());
    }

    private static Intent route(String host) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RootActivity.class).putExtra("host", host);
        RootActivity root = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertNotNull(host, next);
        return next;
    }

    @Test
    public void rootActivityRoutesALinksHostToItsTab() {
        Intent library = route("myhits");
        assertEquals(PlayActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("myhits", library.getStringExtra("host"));

        Intent search = route("memory");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("memory", search.getStringExtra("host"));

        Intent detail = route("albumdetail");
        assertEquals(HomeActivity.class.getName(), detail.getComponent().getClassName());
    }
}
