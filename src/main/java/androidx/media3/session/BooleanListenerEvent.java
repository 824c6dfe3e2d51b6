/*
 * Carries a controller and a boolean into a listener event, and chooses when it is invoked which
 * static MediaControllerImplBase helper receives them.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class BooleanListenerEvent implements ListenerSet.Event {
    /**
     * Selects the helper: 0 routes to R0, and every other value, not only 1, routes to p0.
     */
    public final int variant;
    public final MediaControllerImplBase controller;
    public final boolean flag;

    public BooleanListenerEvent(MediaControllerImplBase mediaControllerImplBase, boolean z, int i) {
        this.variant = i;
        this.controller = mediaControllerImplBase;
        this.flag = z;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The listener arrives untyped, so the cast to Player.Listener throws ClassCastException
        // if the event reaches any other kind of object.
        switch (this.variant) {
            case 0:
                MediaControllerImplBase.R0(this.controller, this.flag, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplBase.p0(this.controller, this.flag, (Player.Listener) obj);
                return;
        }
    }
}
