/*
 * Lets one MediaControllerImplBase act both as a remote session task and as a consumer of
 * MediaController listeners, each forwarding to a separate static helper on that class.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class ListenerConsumerTask implements Consumer, MediaControllerImplBase.RemoteSessionTask {
    public final MediaControllerImplBase controller;

    public ListenerConsumerTask(MediaControllerImplBase mediaControllerImplBase) {
        this.controller = mediaControllerImplBase;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        MediaControllerImplBase.a(this.controller, session, i);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // The consumed object must be a MediaController.Listener; any other type throws
        // ClassCastException.
        MediaControllerImplBase.F0(this.controller, (MediaController.Listener) obj);
    }
}
