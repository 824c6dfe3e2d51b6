package com.ixvano.android.dhits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;

import com.ixvano.android.dhits.activity.WebPopupActivity;

import player.RealTimeAudioTrack;
import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host from the launcher intent and saves a PNG of
 * each screen it reaches under target/screens/. It does what Android does for the app and nothing
 * else: it gives the device what a phone has ({@link #host}), runs the manifest's providers, hosts
 * the app's services ({@link Services}), lets the main looper run, starts each activity the app
 * asks for (as its launch flags say), hands results back to the activity that asked for them, and
 * answers permission requests as a user who allows them. The API server stand-in runs in-process.
 * Not a test of its own: run it with -Dtest=StartApp (and -Dagree to tick the terms on a fresh install's first screen and close
 * the first-launch page after it, as a user would). Tests that start the app as it does use {@link #host} and {@link Services} too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.Services.class, StartApp.Services.StopSelf.class,
        StartApp.Services.StopService.class, RealTimeAudioTrack.class})
public class StartApp {
    private static final File SCREENS = new File("target/screens");
    private static final long IDLE_LIMIT_MS = 10_000;
    private static final int MAX_SCREENS = 20;

    /** One activity on the task's back stack and how it was started. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** False for an activity that finished in onCreate: Android neither starts nor resumes it. */
        boolean shown = true;
        /** True once another screen covers it whole: Android stops it (a translucent one only pauses it). */
        boolean stopped;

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
    private boolean firstPageClosed;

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
            // The host has one vsync for all threads in that mode, and the first Choreographer made
            // takes it: the main thread's comes first, as the display's does on a phone (else
            // ExoPlayer's frame-release one, made with a player service, leaves the screens none).
            Choreographer.getInstance();
            Application app = ApplicationProvider.getApplicationContext();
            host(app);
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
            // Each screen on the back stack once more, as it stands when the app waits for input.
            for (Entry entry : stack) {
                Activity activity = entry.controller.get();
                if (!activity.isFinishing()) {
                    shoot(activity.getClass().getSimpleName() + "-end", activity.getWindow().getDecorView());
                }
            }
            System.out.println("StartApp: " + shots + " screen(s) in " + SCREENS.getPath()
                    + (stack.isEmpty() ? ", the app finished" : ", now on "
                    + top().controller.get().getClass().getSimpleName()));
        } finally {
            StubServer.stop();
        }
    }

    /**
     * What a phone has and Android does at the process's start, which the host doesn't: the app's
     * process name, an Android id, free storage (16 GB of 32) and a Wi-Fi network, and each
     * provider the manifest declares created, highest initOrder first (androidx.startup's
     * InitializationProvider among them, which initialises WorkManager).
     */
    public static void host(Application app) throws Exception {
        // A phone's package manager names the app's process after its package when the manifest
        // names none (WorkManager runs work only in that process).
        app.getApplicationInfo().processName = app.getPackageName();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        int blocks = (int) (32L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(app.getDataDir(), blocks, blocks / 2, blocks / 2);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), blocks, blocks / 2, blocks / 2);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> -info.initOrder));
        for (ProviderInfo info : providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class),
                    info.authority.split(";")[0]);
        }
    }

    /**
     * The host's part for the app's own services (those its manifest declares), as Android does it
     * and Robolectric doesn't: a service that the app starts or binds is created once, on the main
     * thread; a start reaches its onStartCommand, a bind its onBind (once per distinct intent), and
     * the bind's ServiceConnection gets the component name and that binder. When the last connection
     * of an intent unbinds, the service's onUnbind gets that intent; a service that is not started
     * (never, or stopped since: stopSelf, stopService) and has no connection left is destroyed, so
     * that the next start or bind creates a new one. Other apps' services stay as Robolectric has
     * them (no service, no binder). Stops reach it through {@link StopSelf} and {@link StopService}.
     */
    @Implements(Instrumentation.class)
    public static class Services extends ShadowInstrumentation {
        private final Map<ComponentName, ServiceController<? extends Service>> created = new HashMap<>();
        private final Map<ComponentName, Map<Intent.FilterComparison, IBinder>> binders = new HashMap<>();
        /** Each bound connection's intent, its component set. */
        private final Map<ServiceConnection, Intent> bound = new HashMap<>();
        private final Set<ComponentName> started = new HashSet<>();
        private int startId;

        private static Services host() {
            return (Services) org.robolectric.shadow.api.Shadow.extract(ShadowInstrumentation.getInstrumentation());
        }

        /** Destroys the created services, as the end of the app's process does: none outlives a test. */
        public static void destroyAll() {
            Object host = org.robolectric.shadow.api.Shadow.extract(ShadowInstrumentation.getInstrumentation());
            if (host instanceof Services) {
                new ArrayList<>(((Services) host).created.keySet()).forEach(((Services) host)::destroy);
                shadowOf(Looper.getMainLooper()).idle(); // their clients hear of it
            }
        }

        /** The created service, or null. */
        public static Service get(Class<? extends Service> cls) {
            ServiceController<? extends Service> controller =
                    host().created.get(new ComponentName(RuntimeEnvironment.getApplication(), cls));
            return controller == null ? null : controller.get();
        }

        private static ComponentName own(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info == null || !app.getPackageName().equals(info.serviceInfo.packageName)
                    ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        private ServiceController<? extends Service> create(ComponentName component) {
            ServiceController<? extends Service> controller = created.get(component);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(component.getClassName())
                            .asSubclass(Service.class), new Intent().setComponent(component));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Stored before onCreate: creating lets the main looper run what else was posted.
                created.put(component, controller);
                System.out.println("StartApp: service " + component.getShortClassName() + " created");
                listRunning();
                controller.create();
            }
            return controller;
        }

        /** ActivityManager lists the created services among the app's running services, as Android does. */
        private void listRunning() {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ComponentName name : created.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = name;
                running.add(info);
            }
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        }

        private void destroy(ComponentName component) {
            ServiceController<? extends Service> controller = created.remove(component);
            binders.remove(component);
            listRunning();
            System.out.println("StartApp: service " + component.getShortClassName() + " destroyed");
            controller.destroy();
        }

        /**
         * Later on the main thread, as Android does it: the service's onUnbind if {@code unbound} was
         * the last connection of an intent it gave a binder for, and its end if nothing keeps it.
         */
        private void release(ComponentName component, Intent unbound) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ServiceController<? extends Service> controller = created.get(component);
                boolean last;
                boolean kept;
                synchronized (bound) {
                    last = unbound != null && bound.values().stream().noneMatch(unbound::filterEquals);
                    kept = started.contains(component)
                            || bound.values().stream().anyMatch(i -> component.equals(i.getComponent()));
                }
                if (controller == null) {
                    return;
                }
                if (last && binders.getOrDefault(component, Map.of()).containsKey(new Intent.FilterComparison(unbound))) {
                    controller.get().onUnbind(unbound);
                }
                if (!kept) {
                    destroy(component);
                }
            });
        }

        /** A stop of the service: true if it was started. */
        private boolean stop(ComponentName component) {
            boolean was;
            synchronized (bound) {
                was = started.remove(component);
            }
            release(component, null);
            return was;
        }

        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName recorded = super.startService(intent);
            ComponentName component = own(intent);
            if (component == null) {
                return recorded;
            }
            synchronized (bound) {
                started.add(component);
            }
            Intent start = new Intent(intent);
            new Handler(Looper.getMainLooper()).post(() -> create(component).withIntent(start).startCommand(0, ++startId));
            return component;
        }

        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            return bind(intent, connection, null) || super.bindService(intent, connection, flags);
        }

        @Override
        protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
            return bind(intent, connection, executor) || super.bindService(intent, flags, executor, connection);
        }

        private boolean bind(Intent intent, ServiceConnection connection, Executor executor) {
            ComponentName component = own(intent);
            if (component == null) {
                return false;
            }
            Intent bind = new Intent(intent).setComponent(component);
            synchronized (bound) {
                bound.put(connection, bind);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (bound) {
                    if (bound.get(connection) != bind) {
                        return; // unbound before the service came up
                    }
                }
                Service service = create(component).get();
                IBinder binder = binders.computeIfAbsent(component, name -> new HashMap<>())
                        .computeIfAbsent(new Intent.FilterComparison(bind), key -> service.onBind(bind));
                Runnable connect = () -> connection.onServiceConnected(component, binder);
                if (executor == null) {
                    connect.run();
                } else {
                    executor.execute(connect);
                }
            });
            return true;
        }

        @Override
        protected void unbindService(ServiceConnection connection) {
            Intent bind;
            synchronized (bound) {
                bind = bound.remove(connection);
            }
            if (bind == null) {
                super.unbindService(connection);
            } else {
                release(bind.getComponent(), bind); // Android tells a connection nothing when it unbinds
            }
        }

        /** Service.stopSelf as Android does it: the host hears of it (Robolectric's only notes it). */
        @Implements(Service.class)
        public static class StopSelf extends ShadowService {
            @RealObject
            private Service service;

            @Override
            @Implementation
            protected void stopSelf() {
                super.stopSelf();
                host().stop(new ComponentName(service, service.getClass()));
            }
        }

        /** Context.stopService as Android does it for the app's own services: the host hears of it. */
        @Implements(className = "android.app.ContextImpl")
        public static class StopService extends ShadowContextImpl {
            @Override
            @Implementation
            protected boolean stopService(Intent intent) {
                ComponentName component = own(intent);
                return component == null ? super.stopService(intent) : host().stop(component);
            }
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
            int flags = started.intent.getFlags();
            // A single-top screen already on top gets the intent instead of a second copy.
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !activity.isFinishing()
                    && activity.getComponentName().equals(started.intent.getComponent())) {
                caller.controller.newIntent(started.intent);
                return true;
            }
            // A task cleared for the new screen loses its screens.
            boolean finishing = activity.isFinishing() || (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            List<Entry> cleared = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
                    ? new ArrayList<>(stack.subList(0, stack.size() - 1)) : new ArrayList<>();
            stack.removeAll(cleared);
            if (finishing) {
                stack.remove(stack.size() - 1);
            } else {
                caller.controller.pause();
            }
            start(started.intent, started.requestCode);
            if (finishing) {
                close(caller);
            } else if (top().shown && !translucent(top().controller.get())) {
                caller.controller.stop();
                caller.stopped = true;
            }
            for (Entry entry : cleared) {
                if (entry.shown && !entry.stopped) {
                    entry.controller.stop(); // paused under a popup
                }
                entry.controller.destroy();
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
                if (top().stopped) {
                    top().controller.restart().start();
                    top().stopped = false;
                }
                top().controller.resume();
                shoot(caller);
            }
            close(done);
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

        // -Dagree: and closes the first-launch page that a fresh install opens over the home tab.
        View close = activity.findViewById(R.id.image_close);
        if (System.getProperty("agree") != null && !firstPageClosed && activity instanceof WebPopupActivity
                && close != null) {
            firstPageClosed = true;
            close.performClick();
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
        Entry entry = new Entry(controller, intent, requestCode);
        stack.add(entry);
        controller.create();
        entry.shown = !controller.get().isFinishing();
        if (entry.shown) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shoot(controller.get());
    }

    /** Whether the screen's theme leaves the one under it seen (a popup), as Android's windowIsTranslucent says. */
    private static boolean translucent(Activity activity) {
        android.content.res.TypedArray attributes =
                activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }
    }

    private static void close(Entry entry) {
        if (entry.shown) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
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
