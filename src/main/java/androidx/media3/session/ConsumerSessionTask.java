/*
 * Packs a variant code and two untyped references into one object that can serve as a media3
 * Consumer or as a session task for either the current or the legacy session stub. Each interface
 * method casts first and second to the types its target helper expects. An instance therefore
 * works only through the interface its constructor arguments were chosen for, and a mismatch
 * surfaces as ClassCastException on the call.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.util.Consumer;
import androidx.media3.session.legacy.MediaDescriptionCompat;

public final class ConsumerSessionTask implements Consumer, MediaSessionLegacyStub.SessionTask, MediaSessionStub.SessionTask {
    public final int variant;
    public final Object first;
    public final Object second;

    /**
     * Only accept reads the variant; the two run methods ignore it.
     */
    public ConsumerSessionTask(int i, Object obj, Object obj2) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        // Returns whatever e2 produces and passes the session, the caller and the int argument
        // through unchanged.
        return MediaSessionStub.e2((MediaSessionStub.SessionTask) this.first, (MediaSessionStub.MediaItemPlayerTask) this.second, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.y((MediaSessionLegacyStub) this.first, (MediaDescriptionCompat) this.second, controllerInfo);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object controllerCb) {
        // Variants 0 and 1 expect a MediaController.Listener; any other value treats the argument
        // as a PlayerWrapper, so first must then be a MediaSessionStub and second a
        // MediaSession.ControllerInfo.
        switch (this.variant) {
            case 0:
                MediaControllerImplBase.i0((MediaControllerImplBase) this.first, (Bundle) this.second, (MediaController.Listener) controllerCb);
                return;
            case 1:
                MediaControllerImplLegacy.n((MediaControllerImplLegacy) this.first, (MediaControllerImplLegacy.ControllerInfo) this.second, (MediaController.Listener) controllerCb);
                return;
            default:
                MediaSessionStub.l2((MediaSessionStub) this.first, (MediaSession.ControllerInfo) this.second, (PlayerWrapper) controllerCb);
                return;
        }
    }
}
