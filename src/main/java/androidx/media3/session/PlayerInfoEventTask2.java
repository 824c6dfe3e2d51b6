/*
 * Holds two untyped objects whose meaning depends on which interface method runs. The session task
 * reads them as a SessionCommand and a Bundle for MediaSessionStub.D1. The listener event reads
 * them as a PlayerInfo and an Integer for MediaControllerImplBase.X. The controller task reads
 * them as SessionCommands and Player.Commands for MediaControllerStub.r1.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class PlayerInfoEventTask2 implements ListenerSet.Event, MediaControllerStub.ControllerTask, MediaSessionStub.SessionTask {
    public final Object first;
    public final Object second;

    /**
     * No types are checked here, so each instance must be used only through the method that
     * matches what it was built with, or the casts there throw ClassCastException.
     */
    public PlayerInfoEventTask2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.D1((SessionCommand) this.first, (Bundle) this.second, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        MediaControllerImplBase.X((PlayerInfo) this.first, (Integer) this.second, (Player.Listener) obj);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.r1((SessionCommands) this.first, (Player.Commands) this.second, mediaControllerImplBase);
    }
}
