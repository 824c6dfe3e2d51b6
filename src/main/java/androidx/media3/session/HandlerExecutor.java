/*
 * Adapts an Android Handler to Executor by posting each command to the handler's message queue, so
 * commands run later on the handler's thread in posting order.
 */
package androidx.media3.session;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int variant;
    public final Handler handler;

    public HandlerExecutor(int i, Handler handler) {
        this.variant = i;
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        // Both variants post the same way, and post's boolean result is not checked, so a command
        // posted after the looper quits never runs.
        switch (this.variant) {
            case 0:
                this.handler.post(command);
                return;
            default:
                this.handler.post(command);
                return;
        }
    }
}
