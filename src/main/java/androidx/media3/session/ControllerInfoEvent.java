/*
 * Delivers one legacy ControllerInfo to a player listener, with the variant picking which of three
 * static MediaControllerImplLegacy helpers is applied.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class ControllerInfoEvent implements ListenerSet.Event {
    /**
     * 0 selects g, 1 selects c, and any other value falls through to o.
     */
    public final int variant;
    public final MediaControllerImplLegacy.ControllerInfo controllerInfo;

    public ControllerInfoEvent(MediaControllerImplLegacy.ControllerInfo controllerInfo, int i) {
        this.variant = i;
        this.controllerInfo = controllerInfo;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Casts the listener to Player.Listener, so dispatching to an object of a different type
        // throws ClassCastException.
        switch (this.variant) {
            case 0:
                MediaControllerImplLegacy.g(this.controllerInfo, (Player.Listener) obj);
                return;
            case 1:
                MediaControllerImplLegacy.c(this.controllerInfo, (Player.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.o(this.controllerInfo, (Player.Listener) obj);
                return;
        }
    }
}
