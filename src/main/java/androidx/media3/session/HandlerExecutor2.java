/*
 * An Executor whose execute hands the runnable on according to kind. Kinds 0 and 1 both cast the
 * target to MediaLibrarySessionImpl and call R, while any other kind casts it to a Handler and
 * calls MediaNotificationManager.d.
 */
package androidx.media3.session;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor2 implements Executor {
    public final int kind;
    /**
     * The target is cast only inside execute, so a type that does not match the kind surfaces
     * there as a ClassCastException.
     */
    public final Object target;

    public HandlerExecutor2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                MediaLibrarySessionImpl.R((MediaLibrarySessionImpl) this.target, runnable);
                return;
            case 1:
                MediaLibrarySessionImpl.R((MediaLibrarySessionImpl) this.target, runnable);
                return;
            default:
                MediaNotificationManager.d((Handler) this.target, runnable);
                return;
        }
    }
}
