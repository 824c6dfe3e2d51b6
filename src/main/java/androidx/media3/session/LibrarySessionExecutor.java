/*
 * Adapts a MediaLibrarySessionImpl into an Executor that hands every submitted runnable to the
 * static R helper on that class.
 */
package androidx.media3.session;

import java.util.concurrent.Executor;

public final class LibrarySessionExecutor implements Executor {
    public final int variant;
    public final MediaLibrarySessionImpl session;

    public LibrarySessionExecutor(MediaLibrarySessionImpl mediaLibrarySessionImpl, int i) {
        this.variant = i;
        this.session = mediaLibrarySessionImpl;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Both variant values lead to the same call, so the variant does not change where or how
        // the runnable is executed.
        switch (this.variant) {
            case 0:
                MediaLibrarySessionImpl.R(this.session, runnable);
                return;
            default:
                MediaLibrarySessionImpl.R(this.session, runnable);
                return;
        }
    }
}
