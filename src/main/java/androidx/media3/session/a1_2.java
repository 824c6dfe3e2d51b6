/*
 * Holds a PlayerInfo and a kind and, when invoked for a listener, passes both to one of four
 * MediaControllerImplBase handlers chosen by the kind.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class a1_2 implements ListenerSet.Event {
   public final PlayerInfo n;
   // selects which callback this instance dispatches to
   public final int m;

   public a1_2(PlayerInfo info, int kind) {
      this.m = kind;
      this.n = info;
   }

   public final void invoke(Object listener) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.l1(this.n, (Player.Listener)listener);
         break;
      case 1:
         MediaControllerImplBase.L0(this.n, (Player.Listener)listener);
         break;
      case 2:
         MediaControllerImplBase.l(this.n, (Player.Listener)listener);
         break;
      // Every kind other than 0, 1 or 2 lands here, including negative values, so an unexpected
      // kind still reaches L instead of being dropped.
      default:
         MediaControllerImplBase.L(this.n, (Player.Listener)listener);
      }
   }
}
