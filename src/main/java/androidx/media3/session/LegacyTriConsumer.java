/*
 * Stores two untyped values that each of three interfaces reads differently. They can be a session
 * command with its Bundle for remote controllers, a legacy controller with a ControllerInfo for
 * controller listeners, or a PlayerInfo with its bundling exclusions for a controller stub task.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.util.Consumer;

public final class LegacyTriConsumer implements Consumer, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final Object first;
    public final Object second;

    public LegacyTriConsumer(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        // Valid only when first is a SessionCommand and second a Bundle; the other methods need
        // different types, so one instance serves only one of the three roles.
        MediaSessionImpl.B((SessionCommand) this.first, (Bundle) this.second, controllerCb, i);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaControllerImplLegacy.p((MediaControllerImplLegacy) this.first, (MediaControllerImplLegacy.ControllerInfo) this.second, (MediaController.Listener) obj);
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.p((PlayerInfo) this.first, (PlayerInfo.BundlingExclusions) this.second, mediaControllerImplBase);
    }
}
