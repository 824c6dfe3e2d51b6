/*
 * Captures a kind and one object and serves three callback interfaces. Kinds 0 to 3 are meant for
 * listener events and kinds 4 and 5 for controller callbacks. Any kind outside a method's own
 * cases falls to that method's default branch. The SessionTask run ignores the kind and treats n
 * as a ControllerPlayerTask.
 */
package androidx.media3.session;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;

import collections.SessionCommandList;

public final class c0_2 implements ListenerSet.Event, MediaSessionImpl.RemoteControllerTask, MediaSessionStub.SessionTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;

   public c0_2(Object value, int kind) {
      this.m = kind;
      this.n = value;
   }

   /**
    * Kind 0 treats n as TrackSelectionParameters, kind 1 as a PlaybackException and kind 2 as a
    * legacy ControllerInfo. Every other kind treats n as the MediaControllerImplLegacy and calls
    * t.
    */
   public final void invoke(Object listener) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.J0((TrackSelectionParameters)this.n, (Player.Listener)listener);
         break;
      case 1:
         MediaControllerImplBase.Q((PlaybackException)this.n, (Player.Listener)listener);
         break;
      case 2:
         MediaControllerImplLegacy.h((MediaControllerImplLegacy.ControllerInfo)this.n, (Player.Listener)listener);
         break;
      default:
         MediaControllerImplLegacy.t((MediaControllerImplLegacy)this.n, (Player.Listener)listener);
      }
   }

   /**
    * Wraps the stored ControllerPlayerTask so that c2 can run it against the given session impl,
    * controller and int argument, and returns whatever c2 produces.
    */
   public final Object run(MediaSessionImpl impl, MediaSession.ControllerInfo info, int i) {
      return MediaSessionStub.c2((MediaSessionStub.ControllerPlayerTask)this.n, impl, info, i);
   }

   /**
    * Kind 4 treats n as the session impl and kind 5 as a SessionCommandList. All other kinds,
    * including 0 to 3, treat n as MediaMetadata.
    */
   public final void run(MediaSession.ControllerCb cb, int i) {
      switch(this.m) {
      case 4:
         MediaSessionImpl.s((MediaSessionImpl)this.n, cb, i);
         break;
      case 5:
         MediaSessionImpl.w((SessionCommandList)this.n, cb, i);
         break;
      default:
         MediaSessionImpl.PlayerListener.p((MediaMetadata)this.n, cb, i);
      }

   }
}
