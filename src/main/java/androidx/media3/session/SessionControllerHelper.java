/*
 * Supplies default handling for MediaController listener callbacks as static methods that take the
 * listener and controller explicitly. The two request-style callbacks answer at once with a
 * SessionResult carrying code -6. The notification-style callbacks return without doing anything,
 * so a caller relying on these defaults sees no side effects.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.media3.common.util.UnstableApi;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class SessionControllerHelper {
    public static ListenableFuture onSetCustomLayout(MediaController.Listener listener, final MediaController controller, final List mediaItems) {
        // Futures.immediateFuture returns a future that is already complete, so callers that wait
        // on it or attach listeners proceed without blocking.
        return Futures.immediateFuture(new SessionResult(-6));
    }

    public static ListenableFuture onCustomCommand(MediaController.Listener listener, final MediaController controller, SessionCommand command, final Bundle args) {
        // Each call builds a new SessionResult with the same code, whatever command or arguments
        // arrive.
        return Futures.immediateFuture(new SessionResult(-6));
    }

    /**
     * Returns at once and changes nothing on the listener or the controller.
     */
    public static void onAvailableSessionCommandsChanged(MediaController.Listener listener, final MediaController controller, SessionCommands allowedCommands) {
    }

    public static void onDisconnected(MediaController.Listener listener, final MediaController controller) {
    }

    @UnstableApi
    public static void onError(MediaController.Listener listener, final MediaController controller, SessionError error) {
    }

    public static void onExtrasChanged(MediaController.Listener listener, final MediaController controller, Bundle extras) {
    }

    @UnstableApi
    public static void onCustomLayoutChanged(MediaController.Listener listener, final MediaController controller, final List layout) {
    }

    @UnstableApi
    public static void onSessionActivityChanged(MediaController.Listener listener, final MediaController controller, PendingIntent sessionActivity) {
    }
}
