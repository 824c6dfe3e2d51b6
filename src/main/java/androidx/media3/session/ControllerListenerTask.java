/*
 * Stores a controller, an int value and a kind, and serves two roles. As a ListenerSet event, it
 * hands each Player.Listener to MediaControllerImplBase.T for kind 0 or to G for any other kind.
 * As a remote session task, it passes the value with the IMediaSession and i to U0.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class ControllerListenerTask implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask {
    public final int kind;
    public final MediaControllerImplBase controller;
    public final int value;

    /**
     * The parameter order is controller, value, kind.
     */
    public ControllerListenerTask(MediaControllerImplBase mediaControllerImplBase, int value, int kind) {
        this.kind = kind;
        this.controller = mediaControllerImplBase;
        this.value = value;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        int kind = this.kind;
        MediaControllerImplBase mediaControllerImplBase = this.controller;
        int value = this.value;
        // Only kind 0 is distinguished, so every other value, negatives included, goes to G.
        switch (kind) {
            case 0:
                MediaControllerImplBase.T(mediaControllerImplBase, value, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.G(mediaControllerImplBase, value, (Player.Listener) obj);
                return;
        }
    }

    /**
     * Kind is ignored on this path, so every instance makes the same U0 call whatever it was built
     * with.
     */
    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.U0(this.controller, this.value, iMediaSession, i);
    }
}
