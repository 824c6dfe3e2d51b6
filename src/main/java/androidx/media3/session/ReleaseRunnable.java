/*
 * A Runnable that performs one action on its target, chosen by kind. Kinds 0 to 2 pass the target
 * to a static method of MediaControllerImplBase, MediaControllerImplLegacy or MediaSessionImpl.
 * Kind 3 releases a MediaController, and any other kind quits a HandlerThread.
 */
package androidx.media3.session;

import android.os.HandlerThread;

public final class ReleaseRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ReleaseRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind outside 0 to 3 casts the target to HandlerThread, so a controller passed with
        // kind 4 fails when run is called.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.c1((MediaControllerImplBase) this.target);
                return;
            case 1:
                MediaControllerImplLegacy.z((MediaControllerImplLegacy) this.target);
                return;
            case 2:
                MediaSessionImpl.b((MediaSessionImpl) this.target);
                return;
            case 3:
                ((MediaController) this.target).release();
                return;
            default:
                ((HandlerThread) this.target).quit();
                return;
        }
    }
}
