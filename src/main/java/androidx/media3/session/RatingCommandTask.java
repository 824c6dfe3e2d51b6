/*
 * Sends one of two requests to a controller's remote session: a String with a Rating, or a custom
 * SessionCommand with its Bundle. Variant 0 takes the rating path, and any other value takes the
 * command path.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.Rating;

public final class RatingCommandTask implements MediaControllerImplBase.RemoteSessionTask {
    public final int variant;
    public final MediaControllerImplBase controller;
    public final Object first;
    public final Object second;

    /**
     * first and second must match the chosen variant: a String and a Rating for 0, a
     * SessionCommand and a Bundle otherwise, or run throws ClassCastException.
     */
    public RatingCommandTask(MediaControllerImplBase mediaControllerImplBase, Object obj, Object obj2, int i) {
        this.variant = i;
        this.controller = mediaControllerImplBase;
        this.first = obj;
        this.second = obj2;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        switch (this.variant) {
            case 0:
                MediaControllerImplBase.d0(this.controller, (String) this.first, (Rating) this.second, session, i);
                return;
            default:
                MediaControllerImplBase.P0(this.controller, (SessionCommand) this.first, (Bundle) this.second, session, i);
                return;
        }
    }
}
