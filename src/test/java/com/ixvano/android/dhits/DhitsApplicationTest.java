/*
 * Starts the real DhitsApplication under Robolectric and checks two things: the channels its
 * onCreate leaves behind, and what its crash handler does when called directly. The channel test
 * reads the channels back from NotificationManager. The crash test first installs a recording
 * handler as the one to forward to. It then feeds a throwable to a CrashHandler and drains the
 * stop requests Robolectric recorded.
 */
package com.ixvano.android.dhits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules of the application's own start (DhitsApplication.onCreate): the notification channels
 * and the crash handler that stops the app's services before the process dies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DhitsApplication.class)
public class DhitsApplicationTest {

    @Test
    public void theFiveChannelsAreMadeInTheContentsGroup() {
        DhitsApplication app = ApplicationProvider.getApplicationContext();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each id must exist and sit in the "contents" group. The id is the failure message, so a
        // failing assertion names the channel.
        for (String id : new String[] {"1_player", "2_sleep_timer", "3_push", "4_sync", "5_download"}) {
            NotificationChannel channel = manager.getNotificationChannel(id);
            assertNotNull(id, channel);
            assertEquals(id, "contents", channel.getGroup());
        }
        // Of the five, only push and player importance are pinned: default for push, low for the
        // player.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("3_push").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("1_player").getImportance());
    }

    @Test
    public void aCrashStopsTheServicesAndGoesOnToTheHandlerBefore() {
        DhitsApplication app = ApplicationProvider.getApplicationContext();
        List<Throwable> before = new ArrayList<>();
        // The recording lambda plays the previous default handler, to which CrashHandler passes
        // the throwable on.
        app.setDefaultExceptionHandler((thread, e) -> before.add(e));
        RuntimeException crash = new RuntimeException("crash");

        // Called directly rather than by throwing, so the test thread survives. CrashHandler is an
        // inner class, hence app.new.
        app.new CrashHandler(app).uncaughtException(Thread.currentThread(), crash);

        List<String> stopped = new ArrayList<>();
        Intent intent;
        // Robolectric queues each stopService intent, and popping until null collects them in the
        // order they were sent.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertEquals(List.of(
                "com.ixvano.android.dhits.service.PlayerService",
                "com.ixvano.android.dhits.service.TrialPlayerService",
                "com.ixvano.android.dhits.library.SyncService",
                "com.ixvano.android.dhits.service.CloudRightsDownloadService",
                "com.ixvano.android.dhits.service.DownloadService"), stopped);
        // The earlier handler gets exactly one call, with the very same exception object.
        assertEquals(1, before.size());
        assertSame(crash, before.get(0));
    }
}
