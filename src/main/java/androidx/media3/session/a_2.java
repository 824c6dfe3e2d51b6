/*
 * Runnable that captures a kind and two objects and, when run, passes the objects to one of three
 * static handlers. The objects are cast to the types that handler needs.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class a_2 implements Runnable {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;
   public final Object o;

   public a_2(int kind, Object first, Object second) {
      this.m = kind;
      this.n = first;
      this.o = second;
   }

   public final void run() {
      switch(this.m) {
      case 0:
         ConnectedControllersManager.a((MediaSessionImpl)this.n, (MediaSession.ControllerInfo)this.o);
         break;
      case 1:
         MediaSessionImpl.E((MediaSessionImpl)this.n, (MediaSession.ControllerInfo)this.o);
         break;
      // Every kind other than 0 and 1 lands here, so n must hold a Consumer and o a
      // MediaBrowser.Listener, or the casts throw ClassCastException when run.
      default:
         MediaBrowser.b((Consumer)this.n, (MediaBrowser.Listener)this.o);
      }
   }
}
