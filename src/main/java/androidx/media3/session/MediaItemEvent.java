/*
 * Pairs an untyped target with an int. As a remote controller task the target is a MediaItem sent
 * to a session player-listener helper; as a listener event it is a MediaControllerImplBase handed
 * to i.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class MediaItemEvent implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {
    public final Object target;
    public final int value;

    public MediaItemEvent(Object obj, int i) {
        this.target = obj;
        this.value = i;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        // The caller chooses the role, and calling through the other interface throws
        // ClassCastException on the target cast.
        MediaSessionImpl.PlayerListener.n((MediaItem) this.target, this.value, controllerCb, i);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.i((MediaControllerImplBase) this.target, this.value, (Player.Listener) obj);
    }
}
