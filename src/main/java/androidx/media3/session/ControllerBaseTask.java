/*
 * Binds one MediaControllerImplBase to three callback shapes: a remote session task, a
 * per-listener event and an iteration-finished event. Each forwards to a different static helper
 * on that controller's class, together with the arguments the caller supplies.
 */
package androidx.media3.session;

import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class ControllerBaseTask implements ListenerSet.Event, ListenerSet.IterationFinishedEvent, MediaControllerImplBase.RemoteSessionTask {
    public final MediaControllerImplBase controller;

    public ControllerBaseTask(MediaControllerImplBase mediaControllerImplBase) {
        this.controller = mediaControllerImplBase;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        // The session binder and int are passed straight to r, and nothing is kept between calls.
        MediaControllerImplBase.r(this.controller, session, i);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.Z(this.controller, (Player.Listener) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object controllerCb, FlagSet flagSet) {
        // Passes the FlagSet supplied with the iteration-finished callback on unchanged, alongside
        // the listener cast to Player.Listener.
        MediaControllerImplBase.y0(this.controller, (Player.Listener) controllerCb, flagSet);
    }
}
