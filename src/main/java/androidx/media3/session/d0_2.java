/*
 * Captures a kind and two objects as either a remote session task or a remote controller task.
 * Only the remote session run consults the kind.
 */
package androidx.media3.session;

import android.view.Surface;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;

public final class d0_2 implements MediaControllerImplBase.RemoteSessionTask, MediaSessionImpl.RemoteControllerTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;
   public final Object o;

   public d0_2(int kind, Object first, Object second) {
      this.m = kind;
      this.n = first;
      this.o = second;
   }

   /**
    * Kind 0 treats o as PlaybackParameters. Any other kind treats o as a Surface and goes to t; in
    * both cases n must be the controller.
    */
   public final void run(IMediaSession session, int i) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.x((MediaControllerImplBase)this.n, (PlaybackParameters)this.o, session, i);
         break;
      default:
         MediaControllerImplBase.t((MediaControllerImplBase)this.n, (Surface)this.o, session, i);
      }
   }

   /**
    * The kind is ignored here, and n and o must be SessionCommands and Player.Commands.
    */
   public final void run(MediaSession.ControllerCb cb, int i) {
      MediaSessionImpl.g((SessionCommands)this.n, (Player.Commands)this.o, cb, i);
   }
}
