/*
 * Binds one controller and one int and forwards them to MediaControllerImplBase. As a listener
 * event they go to r0; as a remote session task they go to b0 together with the session and the
 * int argument.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class a2_2 implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask {
   public final MediaControllerImplBase m;
   public final int n;

   public a2_2(MediaControllerImplBase controller, int value) {
      this.m = controller;
      this.n = value;
   }

   public final void invoke(Object listener) {
      MediaControllerImplBase.r0(this.m, this.n, (Player.Listener)listener);
   }

   /**
    * The int argument i is passed after the stored pair, so b0 receives it in addition to the
    * captured value n.
    */
   public final void run(IMediaSession session, int i) {
      MediaControllerImplBase.b0(this.m, this.n, session, i);
   }
}
