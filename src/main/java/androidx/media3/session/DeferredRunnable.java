/*
 * Defers one of four unrelated two-argument actions until run, when the variant chooses the target
 * helper and the untyped fields are cast to its parameter types.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;
import androidx.media3.session.legacy.MediaSessionCompat;

import com.google.common.util.concurrent.ListenableFuture;

public final class DeferredRunnable implements Runnable {
    public final int variant;
    public final Object first;
    public final Object second;

    /**
     * The caller must pair the variant with matching argument types; nothing checks this until
     * run, where a wrong pairing throws ClassCastException.
     */
    public DeferredRunnable(int i, Object obj, Object obj2) {
        this.variant = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Values 0 to 2 are handled explicitly; 3 and every other value take the default branch to
        // MediaSessionImpl.C.
        switch (this.variant) {
            case 0:
                Object holder = this.first;
                MediaControllerHolder.a((MediaControllerHolder) holder, (MediaController) this.second);
                return;
            case 1:
                MediaControllerImplLegacy.b((MediaControllerImplLegacy) this.first, (MediaSessionCompat.Token) this.second);
                return;
            case 2:
                Object future = this.first;
                MediaLibraryServiceLegacyStub.b((ListenableFuture) future, (MediaBrowserServiceCompat.Result) this.second);
                return;
            default:
                MediaSessionImpl.C((MediaSessionImpl) this.first, (MediaSession.ControllerInfo) this.second);
                return;
        }
    }
}
