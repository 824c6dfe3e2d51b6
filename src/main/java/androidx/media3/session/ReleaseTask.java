/*
 * A Runnable whose action depends on kind: kind 0 passes the target to
 * MediaControllerImplLegacy.d, kind 1 releases a SequencedFutureManager, and any other kind
 * releases a MediaController.
 */
package androidx.media3.session;

public final class ReleaseTask implements Runnable {
    public final int kind;
    public final Object target;

    public ReleaseTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The target is cast only here, so its type must match the kind given at construction.
        switch (this.kind) {
            case 0:
                MediaControllerImplLegacy.d((MediaControllerImplLegacy) this.target);
                return;
            case 1:
                ((SequencedFutureManager) this.target).release();
                return;
            default:
                ((MediaController) this.target).release();
                return;
        }
    }
}
