/*
 * Captures a list of items with an index and a long position so the session stub can apply them
 * later for whichever session and controller the task runs against.
 */
package androidx.media3.session;

import java.util.List;

public final class SessionTaskWithList implements MediaSessionStub.SessionTask {
    public final List items;
    public final int index;
    public final long position;

    public SessionTaskWithList(o2.a0_2 list, int i, long j) {
        this.items = list;
        this.index = i;
        this.position = j;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        // Returns the helper's result as the task result; the stored values are passed ahead of
        // the session, caller and int supplied on each run.
        return MediaSessionStub.J1(this.items, this.index, this.position, mediaSessionImpl, controllerInfo, i);
    }
}
