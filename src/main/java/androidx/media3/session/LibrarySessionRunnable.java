/*
 * Defers one of two actions. One is a library-session action on a pending future for one
 * controller and String key; the other is a notification-manager action on a controller, key and
 * Bundle. The constructor used fixes the variant and therefore which helper run calls.
 */
package androidx.media3.session;

import android.os.Bundle;

import com.google.common.util.concurrent.ListenableFuture;

public final class LibrarySessionRunnable implements Runnable {
    public final int variant;
    public final Object first;
    public final Object second;
    /**
     * Holds a ControllerInfo in variant 0 and a Bundle in variant 1.
     */
    public final Object third;
    /**
     * Passed as the String argument in both variants.
     */
    public final String key;

    public LibrarySessionRunnable(MediaLibrarySessionImpl mediaLibrarySessionImpl, ListenableFuture future, MediaSession.ControllerInfo controllerInfo, String str) {
        this.variant = 0;
        this.first = mediaLibrarySessionImpl;
        this.second = future;
        this.third = controllerInfo;
        this.key = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Fields are read into locals once and then cast per branch; the casts succeed only
        // because each constructor stores the types its branch expects.
        int variant = this.variant;
        String key = this.key;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0:
                MediaLibrarySessionImpl.L((MediaLibrarySessionImpl) first, (ListenableFuture) second, (MediaSession.ControllerInfo) third, key);
                return;
            default:
                MediaNotificationManager.f((MediaNotificationManager) first, (MediaController) second, key, (Bundle) third);
                return;
        }
    }

    /**
     * Sets variant 1, which makes run cast second to MediaController and third to Bundle.
     */
    public LibrarySessionRunnable(MediaNotificationManager mediaNotificationManager, MediaController mediaController, String str, Bundle bundle) {
        this.variant = 1;
        this.first = mediaNotificationManager;
        this.second = mediaController;
        this.key = str;
        this.third = bundle;
    }
}
