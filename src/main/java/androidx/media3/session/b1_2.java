/*
 * Captures a kind and one object, n, and serves seven callback interfaces. Only accept and the
 * ControllerCb run branch on the kind. Every other entry point casts n to the one type its handler
 * needs, so an instance is usable only through the interfaces that match what n holds.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.view.Surface;

import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class b1_2 implements MediaControllerImplBase.RemoteSessionTask, ListenerSet.IterationFinishedEvent, MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionLegacyStub.SessionTask, Consumer, MediaSessionStub.SessionTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;

   public b1_2(Object value, int kind) {
      this.m = kind;
      this.n = value;
   }

   /**
    * Kind 6 treats n as a Surface. Every other kind treats n as MediaMetadata and passes it to m2.
    */
   public final void accept(Object player) {
      switch(this.m) {
      case 6:
         MediaSessionStub.w1((Surface)this.n, (PlayerWrapper)player);
         break;
      default:
         MediaSessionStub.m2((MediaMetadata)this.n, (PlayerWrapper)player);
      }
   }

   /**
    * This is the iteration-finished event, which receives the accumulated flags as well as the
    * listener. The kind is ignored, and n must be a MediaControllerImplLegacy.
    */
   public final void invoke(Object listener, FlagSet flags) {
      MediaControllerImplLegacy.r((MediaControllerImplLegacy)this.n, (Player.Listener)listener, flags);
   }

   /**
    * The session impl is cast to MediaLibrarySessionImpl, so this path throws ClassCastException
    * for a plain session impl.
    */
   public final Object run(MediaSessionImpl impl, MediaSession.ControllerInfo info, int i) {
      return MediaSessionStub.L1((String)this.n, (MediaLibrarySessionImpl)impl, info, i);
   }

   /**
    * The kind is ignored, and n must be the MediaControllerImplBase that g1 acts on.
    */
   public final void run(IMediaSession session, int i) {
      MediaControllerImplBase.g1((MediaControllerImplBase)this.n, session, i);
   }

   /**
    * The kind is ignored, and n must be a SessionPositionInfo.
    */
   public final void run(MediaControllerImplBase controller) {
      MediaControllerStub.h1((SessionPositionInfo)this.n, controller);
   }

   /**
    * Kind 3 treats n as a SessionError. All other kinds treat n as a Bundle and pass it to F.
    */
   public final void run(MediaSession.ControllerCb cb, int i) {
      switch(this.m) {
      case 3:
         MediaSessionImpl.o((SessionError)this.n, cb, i);
         break;
      default:
         MediaSessionImpl.F((Bundle)this.n, cb, i);
      }
   }

   /**
    * The kind is ignored, and n must be the legacy stub itself.
    */
   public final void run(MediaSession.ControllerInfo info) {
      MediaSessionLegacyStub.n((MediaSessionLegacyStub)this.n, info);
   }
}
