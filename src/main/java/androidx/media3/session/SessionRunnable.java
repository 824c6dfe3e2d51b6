/*
 * Defers an action on a session until run: variant 0 passes a ControllerInfo to
 * MediaSessionImpl.k, and other variants pass an Intent to MediaSessionService.o.
 */
package androidx.media3.session;

import android.content.Intent;

public final class SessionRunnable implements Runnable {
    public final int variant;
    public final MediaSessionImpl session;
    /**
     * Its type depends on the variant, ControllerInfo for 0 and Intent otherwise; a mismatch
     * throws ClassCastException in run.
     */
    public final Object argument;

    public SessionRunnable(MediaSessionImpl mediaSessionImpl, Object obj, int i) {
        this.variant = i;
        this.session = mediaSessionImpl;
        this.argument = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                MediaSessionImpl.k(this.session, (MediaSession.ControllerInfo) this.argument);
                return;
            default:
                MediaSessionService.o(this.session, (Intent) this.argument);
                return;
        }
    }
}
