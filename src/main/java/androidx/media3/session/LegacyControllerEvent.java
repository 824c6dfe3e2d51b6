/*
 * Applies a legacy ControllerInfo to a player listener through one of two static
 * MediaControllerImplLegacy helpers, chosen by the variant.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class LegacyControllerEvent implements ListenerSet.Event {
    /**
     * 0 routes to k; every other value routes to i.
     */
    public final int variant;
    public final MediaControllerImplLegacy.ControllerInfo controllerInfo;

    public LegacyControllerEvent(MediaControllerImplLegacy.ControllerInfo controllerInfo, int i) {
        this.variant = i;
        this.controllerInfo = controllerInfo;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The cast to Player.Listener throws ClassCastException if the event is sent to anything
        // else.
        switch (this.variant) {
            case 0:
                MediaControllerImplLegacy.k(this.controllerInfo, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.i(this.controllerInfo, (Player.Listener) obj);
                return;
        }
    }
}
