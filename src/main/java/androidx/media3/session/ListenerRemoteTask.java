/*
 * Wraps one MediaControllerImplBase so it can be queued as a remote session task, which forwards
 * to b, or dispatched as a listener event, which forwards to R.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class ListenerRemoteTask implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.Event {
    public final MediaControllerImplBase controller;

    public ListenerRemoteTask(MediaControllerImplBase mediaControllerImplBase) {
        this.controller = mediaControllerImplBase;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        // The session and int are not stored; each call uses the ones it is given.
        MediaControllerImplBase.b(this.controller, session, i);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.R(this.controller, (Player.Listener) obj);
    }
}
