/*
 * Carries one PlaybackException to two kinds of receivers. As a ListenerSet event, it passes the
 * error and each Player.Listener to MediaControllerImplLegacy.v. As a remote controller task, it
 * passes the error, the controller callback and i to MediaSessionImpl.PlayerListener.g.
 */
package androidx.media3.session;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class PlayerErrorEvent implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask {
    /**
     * The same exception instance reaches every listener and controller that this object is
     * dispatched to.
     */
    public final PlaybackException error;

    public PlayerErrorEvent(PlaybackException playbackException) {
        this.error = playbackException;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplLegacy.v(this.error, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.g(this.error, controllerCb, i);
    }
}
