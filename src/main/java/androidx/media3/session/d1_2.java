/*
 * Captures a kind and one object and serves seven callback interfaces. Only invoke branches on the
 * kind. Each other entry point casts n to one fixed type, such as PlaybackParameters, a MediaItem,
 * a SurfaceCallback, a Bundle, a legacy stub or a Consumer, so the object supplied decides which
 * interfaces can be used.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class d1_2 implements ListenerSet.Event, MediaControllerImplBase.RemoteSessionTask, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask, Consumer, MediaSessionStub.ControllerPlayerTask, MediaSessionStub.SessionTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;

   public d1_2(Object value, int kind) {
      this.m = kind;
      this.n = value;
   }

   /**
    * The kind is ignored, and n must be the PlaybackParameters that d2 applies with the wrapper.
    */
   public final void accept(Object player) {
      MediaSessionStub.d2((PlaybackParameters)this.n, (PlayerWrapper)player);
   }

   /**
    * Kind 0 treats n as a PlayerInfo. Every other kind treats n as a legacy ControllerInfo and
    * goes to y.
    */
   public final void invoke(Object listener) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.E0((PlayerInfo)this.n, (Player.Listener)listener);
         break;
      default:
         MediaControllerImplLegacy.y((MediaControllerImplLegacy.ControllerInfo)this.n, (Player.Listener)listener);
      }
   }

   /**
    * Returns a2's result for the stored MediaItem; unlike some sibling tasks, the impl is passed
    * without narrowing to a library session.
    */
   public final Object run(MediaSessionImpl impl, MediaSession.ControllerInfo info, int i) {
      return MediaSessionStub.a2((MediaItem)this.n, impl, info, i);
   }

   public final void run(IMediaSession session, int i) {
      MediaControllerImplBase.SurfaceCallback.d((MediaControllerImplBase.SurfaceCallback)this.n, session, i);
   }

   public final void run(MediaSession.ControllerCb cb, int i) {
      MediaSessionImpl.H((Bundle)this.n, cb, i);
   }

   public final void run(MediaSession.ControllerInfo info) {
      MediaSessionLegacyStub.d((MediaSessionLegacyStub)this.n, info);
   }

   /**
    * The stored Consumer is handed to H1 along with the wrapper and controller info, so H1 decides
    * when the consumer is applied.
    */
   public final void run(PlayerWrapper wrapper, MediaSession.ControllerInfo info) {
      MediaSessionStub.H1((Consumer)this.n, wrapper, info);
   }
}
