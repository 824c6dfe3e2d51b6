/*
 * Defers one of two actions until run. Variant 0 hands an r_2 value and a List to the legacy
 * library stub, and any other variant hands a session and a ControllerInfo to MediaSessionImpl.m.
 */
package androidx.media3.session;

import com.google.common.util.concurrent.r_2;

import java.util.List;

public final class PairedRunnable implements Runnable {
    public final int variant;
    public final Object first;
    public final Object second;

    public PairedRunnable(int i, Object obj, Object obj2) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The variant must match the stored types, or the casts below throw ClassCastException.
        switch (this.variant) {
            case 0:
                MediaLibraryServiceLegacyStub.e((r_2) this.first, (List) this.second);
                return;
            default:
                MediaSessionImpl.m((MediaSessionImpl) this.first, (MediaSession.ControllerInfo) this.second);
                return;
        }
    }
}
