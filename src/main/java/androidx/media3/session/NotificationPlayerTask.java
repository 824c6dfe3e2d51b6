/*
 * Groups four small callbacks behind one class: a Consumer that acts on a PlayerWrapper according
 * to kind, a notification id provider that delegates to
 * DefaultMediaNotificationProvider.Builder.a, and a listener event and a controller callback that
 * each report a rendered first frame. Only accept reads kind, so the other three methods act the
 * same for every instance.
 */
package androidx.media3.session;

import android.os.RemoteException;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class NotificationPlayerTask implements MediaSessionImpl.RemoteControllerTask, Consumer, DefaultMediaNotificationProvider.NotificationIdProvider, ListenerSet.Event {
    public final int kind;

    public NotificationPlayerTask(int kind) {
        this.kind = kind;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Kind 1 calls y2, kind 2 calls o2, and kind 3 stops the player. Every other value,
        // including 0, seeks to the previous item.
        switch (this.kind) {
            case 1:
                MediaSessionStub.y2((PlayerWrapper) obj);
                return;
            case 2:
                MediaSessionStub.o2((PlayerWrapper) obj);
                return;
            case 3:
                ((PlayerWrapper) obj).stop();
                return;
            default:
                ((PlayerWrapper) obj).seekToPrevious();
                return;
        }
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public final int getNotificationId(MediaSession mediaSession) {
        return DefaultMediaNotificationProvider.Builder.a(mediaSession);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onRenderedFirstFrame();
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        // The int i is forwarded as the callback's only argument, and a RemoteException from it
        // propagates to the caller.
        controllerCb.onRenderedFirstFrame(i);
    }
}
