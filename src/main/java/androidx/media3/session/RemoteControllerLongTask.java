/*
 * Captures one long value and passes it either to a session player-listener helper for each remote
 * controller or to a session stub helper that acts on a PlayerWrapper.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class RemoteControllerLongTask implements MediaSessionImpl.RemoteControllerTask, Consumer {
    public final long value;

    public RemoteControllerLongTask(long j) {
        this.value = j;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.j(this.value, controllerCb, i);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // The consumed object must be a PlayerWrapper.
        MediaSessionStub.K1(this.value, (PlayerWrapper) obj);
    }
}
