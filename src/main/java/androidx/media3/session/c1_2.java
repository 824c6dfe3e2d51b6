/*
 * Holds a PlayerInfo and a kind and, when invoked for a listener, passes both to one of three
 * MediaControllerImplBase handlers chosen by the kind.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class c1_2 implements ListenerSet.Event {
   public final PlayerInfo n;
   // selects which callback this instance dispatches to
   public final int m;

   public c1_2(PlayerInfo info, int kind) {
      this.m = kind;
      this.n = info;
   }

   public final void invoke(Object listener) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.Y0(this.n, (Player.Listener)listener);
         break;
      case 1:
         MediaControllerImplBase.F(this.n, (Player.Listener)listener);
         break;
      // Every kind other than 0 and 1, including negative values, goes to A.
      default:
         MediaControllerImplBase.A(this.n, (Player.Listener)listener);
      }
   }
}
