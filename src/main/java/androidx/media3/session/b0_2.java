/*
 * Captures a kind and two objects and serves three callback interfaces. The kind chooses the
 * handler within accept and within the remote-session run. The run that takes a ControllerInfo
 * ignores the kind and always treats n as a MediaSessionLegacyStub and o as a Rating.
 */
package androidx.media3.session;

import android.view.Surface;

import androidx.media3.common.Rating;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Consumer;

import java.util.List;

public final class b0_2 implements MediaControllerImplBase.RemoteSessionTask, Consumer, MediaSessionLegacyStub.SessionTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;
   public final Object o;

   public b0_2(int kind, Object first, Object second) {
      this.m = kind;
      this.n = first;
      this.o = second;
   }

   /**
    * Only kind 2 goes to MediaControllerImplBase.N. Kinds 0, 1 and any others go to
    * MediaControllerImplLegacy.j, so n must match the cast of the branch the kind selects.
    */
   public final void accept(Object listener) {
      switch(this.m) {
      case 2:
         MediaControllerImplBase.N((MediaControllerImplBase)this.n, (SessionCommands)this.o, (MediaController.Listener)listener);
         break;
      default:
         MediaControllerImplLegacy.j((MediaControllerImplLegacy)this.n, (MediaControllerImplLegacy.ControllerInfo)this.o, (MediaController.Listener)listener);
      }
   }

   /**
    * Kind 0 sends the track selection parameters and kind 1 a List. All other kinds, including 2,
    * treat o as a Surface and go to D.
    */
   public final void run(IMediaSession session, int i) {
      switch(this.m) {
      case 0:
         MediaControllerImplBase.C0((MediaControllerImplBase)this.n, (TrackSelectionParameters)this.o, session, i);
         break;
      case 1:
         MediaControllerImplBase.a1((MediaControllerImplBase)this.n, (List)this.o, session, i);
         break;
      default:
         MediaControllerImplBase.D((MediaControllerImplBase)this.n, (Surface)this.o, session, i);
      }
   }

   /**
    * The kind is not consulted here, so this entry point works only when n and o were built as a
    * legacy stub and a Rating.
    */
   public final void run(MediaSession.ControllerInfo info) {
      MediaSessionLegacyStub.a((MediaSessionLegacyStub)this.n, (Rating)this.o, info);
   }
}
