/*
 * Captures a kind and one object and serves five callback interfaces. The kind is consulted only
 * in invoke and in the SessionTask run. The remaining entry points each cast n to a fixed type,
 * such as a SurfaceCallback, a ConnectionState or a PendingIntent, so callers must pick the
 * interface that matches n.
 */
package androidx.media3.session;

import android.app.PendingIntent;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class c2_2 implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionStub.SessionTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;

   public c2_2(Object value, int kind) {
      this.m = kind;
      this.n = value;
   }

   /**
    * Kind 0 treats n as AudioAttributes. Every other kind treats n as a legacy ControllerInfo and
    * goes to l.
    */
   public final void invoke(Object listener) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.Q0((AudioAttributes)this.n, (Player.Listener)listener);
         break;
      default:
         MediaControllerImplLegacy.l((MediaControllerImplLegacy.ControllerInfo)this.n, (Player.Listener)listener);
      }
   }

   /**
    * Both branches cast the impl to MediaLibrarySessionImpl. Kind 5 treats n as a String; every
    * other kind treats n as a nested SessionTask and returns Y1's result.
    */
   public final Object run(MediaSessionImpl impl, MediaSession.ControllerInfo info, int i) {
      switch(this.m) {
      case 5:
         return MediaSessionStub.i1((String)this.n, (MediaLibrarySessionImpl)impl, info, i);
      default:
         return MediaSessionStub.Y1((MediaSessionStub.SessionTask)this.n, (MediaLibrarySessionImpl)impl, info, i);
      }
   }

   /**
    * The kind is ignored, and n must be the SurfaceCallback that a acts on.
    */
   public final void run(IMediaSession session, int i) {
      MediaControllerImplBase.SurfaceCallback.a((MediaControllerImplBase.SurfaceCallback)this.n, session, i);
   }

   public final void run(MediaControllerImplBase controller) {
      MediaControllerStub.s1((ConnectionState)this.n, controller);
   }

   public final void run(MediaSession.ControllerCb cb, int i) {
      MediaSessionImpl.h((PendingIntent)this.n, cb, i);
   }
}
