package com.ixvano.android.dhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ways into the app that the system resolves from the manifest: the launcher icon and the
 * dcmselection:// links of other apps and web pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchIntentTest {

    /**
     * Matches a VIEW intent for the URI against the manifest's intent filters and returns the
     * class of the activity chosen. The URI becomes the failure message when nothing matches.
     */
    private static String resolve(String uri) {
        PackageManager pm = ApplicationProvider.getApplicationContext().getPackageManager();
        ResolveInfo info = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
        assertNotNull(uri, info);
        return info.activityInfo.name;
    }

    @Test
    public void launcherIconOpensLaunchActivity() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals("com.ixvano.android.dhits.activity.LaunchActivity", launch.getComponent().getClassName());
    }

    @Test
    public void contentLinksStartTheAppAndPlayerCommandsGoToTheController() {
        // The host decides the target. programdetail and program-keyword open LaunchActivity,
        // while player_controller goes to PlayerController, which resolveActivity finds as an
        // activity. Query strings play no part in intent-filter matching.
        assertEquals("com.ixvano.android.dhits.activity.LaunchActivity",
                resolve("dcmselection://programdetail?programId=12&play=on"));
        assertEquals("com.ixvano.android.dhits.activity.LaunchActivity",
                resolve("dcmselection://program-keyword?keywordId=3"));
        assertEquals("com.ixvano.android.dhits.shared.PlayerController",
                resolve("dcmselection://player_controller/pause"));
    }
}
