package com.ixvano.android.dhits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host from the launcher intent and saves a PNG of
 * each screen it reaches under target/screens/. It does what Android does for the app and nothing
 * else: it lets the main looper run, starts each activity the app asks for, hands results back to
 * the activity that asked for them, and answers permission requests as a user who allows them. The
 * API server stand-in runs in-process. Not a test of its own: run it with -Dtest=StartApp (and
 * -Dagree to tick the terms on a fresh install's first screen, as a user would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File SCREENS = new File("target/screens");
    private static final long IDLE_LIMIT_MS = 10_000;
    private static final int MAX_SCREENS = 20;

    /** One activity on the task's back stack and how it was started. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private int shots;
    private Object lastPermissionRequest;
    private Dialog lastDialog;

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        try {
            SCREENS.mkdirs();
            // Frames come at a display's pace (60 Hz) rather than whenever the looper idles: the
            // splash screen skips drawing while the boot goes on, and each skipped frame asks for
            // the next one.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            Application app = ApplicationProvider.getApplicationContext();
            // What a phone has and Android does at the process's start: an Android id, and the
            // manifest's Firebase start-up provider run (the host doesn't run providers itself).
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
            PackageManager pm = app.getPackageManager();
            Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                throw new IllegalStateException("no launcher activity in the manifest");
            }
            start(launch, -1);
            long idleSince = System.currentTimeMillis();
            while (!stack.isEmpty() && shots < MAX_SCREENS
                    && System.currentTimeMillis() - idleSince < IDLE_LIMIT_MS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                if (step()) {
                    idleSince = System.currentTimeMillis();
                }
            }
            System.out.println("StartApp: " + shots + " screen(s) in " + SCREENS.getPath()
                    + (stack.isEmpty() ? ", the app finished" : ", now on "
                    + top().controller.get().getClass().getSimpleName()));
        } finally {
            StubServer.stop();
        }
    }

    /** Does the host's part for whatever the app asked since the last step; true if anything. */
    private boolean step() throws Exception {
        Activity activity = top().controller.get();
        ShadowActivity shadow = shadowOf(activity);

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != lastPermissionRequest) {
            lastPermissionRequest = request;
            shadowOf((Application) activity.getApplicationContext())
                    .grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() == null
                && activity.getPackageManager().resolveActivity(started.intent, 0) == null) {
            // Another app's screen (a browser, the system's permission dialog): noted, not run.
            System.out.println("StartApp: outside the app: " + started.intent);
            return true;
        }
        if (started != null) {
            Entry caller = top();
            boolean finishing = activity.isFinishing();
            if (finishing) {
                stack.remove(stack.size() - 1);
            } else {
                caller.controller.pause().stop();
            }
            start(started.intent, started.requestCode);
            if (finishing) {
                caller.controller.pause().stop().destroy();
            }
            return true;
        }

        if (activity.isFinishing()) {
            Entry done = stack.remove(stack.size() - 1);
            if (!stack.isEmpty()) {
                Activity caller = top().controller.get();
                if (done.requestCode >= 0) {
                    shadowOf(caller).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                top().controller.restart().start().resume();
                shoot(caller);
            }
            done.controller.pause().stop().destroy();
            return true;
        }

        // -Dagree: the user ticks the terms box and taps OK, as on a fresh install's first screen.
        View agreement = activity.findViewById(R.id.check_box_agreement);
        if (System.getProperty("agree") != null && agreement instanceof android.widget.CheckBox
                && !((android.widget.CheckBox) agreement).isChecked()) {
            ((android.widget.CheckBox) agreement).setChecked(true);
            activity.findViewById(R.id.button_ok).performClick();
            return true;
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            shoot(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            return true;
        }
        return false;
    }

    /** Starts the activity the intent resolves to, as the system would, and shoots its screen. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String className = intent.getComponent() != null
                ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(controller, intent, requestCode));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shoot(controller.get());
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    private void shoot(Activity activity) throws Exception {
        if (activity.isFinishing()) {
            return;
        }
        shoot(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void shoot(String name, View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + file.getPath() + " " + root.getWidth() + "x" + root.getHeight());
    }
}
