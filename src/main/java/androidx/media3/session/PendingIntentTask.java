/*
 * Holds an int plus a target that is either a MediaControllerImplBase or a PendingIntent,
 * depending on the constructor. The listener-event and remote-session-task methods need the
 * controller form, while the controller-stub task needs the PendingIntent form. Calling a method
 * on the wrong form throws ClassCastException on the cast.
 */
package androidx.media3.session;

import android.app.PendingIntent;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class PendingIntentTask implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask {
    public final Object target;
    public final int value;

    public PendingIntentTask(MediaControllerImplBase mediaControllerImplBase, int i) {
        this.target = mediaControllerImplBase;
        this.value = i;
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        // The stub helper receives the int first, then the PendingIntent, then the controller the
        // task runs against.
        MediaControllerStub.q1(this.value, (PendingIntent) this.target, mediaControllerImplBase);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.e1((MediaControllerImplBase) this.target, this.value, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        MediaControllerImplBase.M0((MediaControllerImplBase) this.target, this.value, session, i);
    }

    /**
     * Builds the PendingIntent form, usable only through the ControllerTask run method.
     */
    public PendingIntentTask(int i, PendingIntent pendingIntent) {
        this.value = i;
        this.target = pendingIntent;
    }
}
