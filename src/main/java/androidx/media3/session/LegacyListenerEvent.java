/*
 * Hands a legacy ControllerInfo to a player listener, with the variant deciding between two static
 * MediaControllerImplLegacy helpers.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class LegacyListenerEvent implements ListenerSet.Event {
    /**
     * 0 selects q; any other value, not only 1, selects a.
     */
    public final int variant;
    public final MediaControllerImplLegacy.ControllerInfo controllerInfo;

    public LegacyListenerEvent(MediaControllerImplLegacy.ControllerInfo controllerInfo, int i) {
        this.variant = i;
        this.controllerInfo = controllerInfo;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The untyped listener is cast to Player.Listener, which fails with ClassCastException for
        // any other type.
        switch (this.variant) {
            case 0:
                MediaControllerImplLegacy.q(this.controllerInfo, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.a(this.controllerInfo, (Player.Listener) obj);
                return;
        }
    }
}
