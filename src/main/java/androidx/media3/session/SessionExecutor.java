/*
 * Routes runnables submitted to this Executor to a session helper picked by the variant.
 */
package androidx.media3.session;

import java.util.concurrent.Executor;

public final class SessionExecutor implements Executor {
    public final int variant;
    public final MediaSessionImpl session;

    public SessionExecutor(MediaSessionImpl mediaSessionImpl, int i) {
        this.variant = i;
        this.session = mediaSessionImpl;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Variants 0 and 1 require the session to be a MediaLibrarySessionImpl, or the cast throws
        // ClassCastException; other values accept any MediaSessionImpl and call l.
        switch (this.variant) {
            case 0:
            case 1:
                MediaLibrarySessionImpl.R((MediaLibrarySessionImpl) this.session, runnable);
                return;
            default:
                MediaSessionImpl.l(this.session, runnable);
                return;
        }
    }
}
