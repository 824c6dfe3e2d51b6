/*
 * Pairs an int with an object and forwards both. As a controller task the object must be a List,
 * and as a remote controller task it must be a PlayerWrapper.
 */
package androidx.media3.session;

import java.util.List;

public final class c3_2 implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
   /**
    * Unlike the kind fields in sibling classes, this int is not a selector and is passed through
    * unchanged to both handlers.
    */
   public final int m;
   public final Object n;

   public c3_2(int number, Object value) {
      this.m = number;
      this.n = value;
   }

   public final void run(MediaControllerImplBase controller) {
      MediaControllerStub.j1(this.m, (List)this.n, controller);
   }

   public final void run(MediaSession.ControllerCb cb, int i) {
      MediaSessionImpl.PlayerListener.o(this.m, (PlayerWrapper)this.n, cb, i);
   }
}
