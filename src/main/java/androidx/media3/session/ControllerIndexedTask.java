/*
 * A remote session task that, when run with an IMediaSession and i, calls
 * MediaControllerImplBase.s0 with the stored controller, index and list, followed by those two
 * arguments.
 */
package androidx.media3.session;

import java.util.List;

public final class ControllerIndexedTask implements MediaControllerImplBase.RemoteSessionTask {
    public final MediaControllerImplBase controller;
    public final int index;
    public final List items;

    /**
     * The controller comes last among the parameters, and the index and list are stored as given
     * with no range or null check here.
     */
    public ControllerIndexedTask(int index, List items, MediaControllerImplBase controller) {
        this.controller = controller;
        this.index = index;
        this.items = items;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.s0(this.controller, this.index, this.items, iMediaSession, i);
    }
}
