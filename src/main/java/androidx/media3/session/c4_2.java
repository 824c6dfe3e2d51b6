/*
 * Runnable built through one of two constructors. Each constructor fixes the branch and the field
 * types. Running it calls the matching static handler with the captured objects and int.
 */
package androidx.media3.session;

public final class c4_2 implements Runnable {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object o;
   public final int n;
   public final Object p;
   public final Object q;

   /**
    * Fixes kind 1, so run goes to C1 with the task, impl, controller info and value in that order.
    */
   public c4_2(MediaSessionStub.SessionTask task, MediaSessionImpl impl, MediaSession.ControllerInfo info, int value) {
      this.m = 1;
      this.o = task;
      this.p = impl;
      this.q = info;
      this.n = value;
   }

   /**
    * Fixes kind 0, so run goes to MediaNotificationManager.e with the int value placed second.
    */
   public c4_2(MediaNotificationManager manager, int value, MediaSession session, MediaNotification notification) {
      this.m = 0;
      this.o = manager;
      this.n = value;
      this.p = session;
      this.q = notification;
   }

   /**
    * Only kind 0 goes to e. Kind 1, the only other value the constructors set, goes to C1.
    */
   public final void run() {
      switch(this.m) {
      case 0:
         MediaNotificationManager.e((MediaNotificationManager)this.o, this.n, (MediaSession)this.p, (MediaNotification)this.q);
         break;
      default:
         MediaSessionStub.C1((MediaSessionStub.SessionTask)this.o, (MediaSessionImpl)this.p, (MediaSession.ControllerInfo)this.q, this.n);
      }
   }
}
