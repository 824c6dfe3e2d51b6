/*
 * A Runnable that carries a library session, a future of type o_2 and a controller. When run, it
 * passes all three to a static method of MediaLibrarySessionImpl chosen by kind: 0 selects Q and
 * any other value selects J.
 */
package androidx.media3.session;

import com.google.common.util.concurrent.o_2;

public final class ControllerFutureRunnable implements Runnable {
    public final int kind;
    public final MediaLibrarySessionImpl librarySession;
    public final o_2 future;
    public final MediaSession.ControllerInfo controller;

    /**
     * The constructor takes the session, future and controller first and kind last, which differs
     * from the field order, so callers must follow the parameter order.
     */
    public ControllerFutureRunnable(MediaLibrarySessionImpl mediaLibrarySessionImpl, o_2 future, MediaSession.ControllerInfo controllerInfo, int kind) {
        this.kind = kind;
        this.librarySession = mediaLibrarySessionImpl;
        this.future = future;
        this.controller = controllerInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        MediaLibrarySessionImpl mediaLibrarySessionImpl = this.librarySession;
        MediaSession.ControllerInfo controllerInfo = this.controller;
        o_2 future = this.future;
        // Only kind 0 is singled out, so for example kind 1 and kind 5 both reach J.
        switch (kind) {
            case 0:
                MediaLibrarySessionImpl.Q(mediaLibrarySessionImpl, future, controllerInfo);
                return;
            default:
                MediaLibrarySessionImpl.J(mediaLibrarySessionImpl, future, controllerInfo);
                return;
        }
    }
}
