/*
 * A session task holding a list and a kind. On run, kind 0 passes the list with the session,
 * controller and i to MediaSessionStub.p1, any other kind passes them to u2, and the task returns
 * that method's result.
 */
package androidx.media3.session;

import java.util.List;

public final class ListSessionTask implements MediaSessionStub.SessionTask {
    public final int kind;
    public final List items;

    /**
     * The collection.SessionCommandList argument is stored directly in a List field, so the task
     * keeps the very reference it was given.
     */
    public ListSessionTask(collection.SessionCommandList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        int kind = this.kind;
        List list = this.items;
        switch (kind) {
            case 0:
                return MediaSessionStub.p1(list, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.u2(list, mediaSessionImpl, controllerInfo, i);
        }
    }
}
