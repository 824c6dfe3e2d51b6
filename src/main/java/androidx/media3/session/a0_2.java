/*
 * Holds one int and forwards it to a static handler. As a Consumer it goes to MediaSessionStub.B1
 * with the PlayerWrapper; as a ListenerSet.Event it goes to MediaControllerImplBase.j with the
 * listener.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class a0_2 implements ListenerSet.Event, Consumer {
   public final int m;

   public a0_2(int value) {
      this.m = value;
   }

   public final void accept(Object player) {
      MediaSessionStub.B1(this.m, (PlayerWrapper)player);
   }

   public final void invoke(Object listener) {
      MediaControllerImplBase.j(this.m, (Player.Listener)listener);
   }
}
