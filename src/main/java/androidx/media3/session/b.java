/*
 * Runnable that captures a kind and up to five objects and passes them to one of four static
 * handlers when run. The objects sit in the fields n through r with no type information. Each
 * branch casts them by position, so the constructor argument order must match what the chosen
 * branch reads.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.Timeline;
import androidx.media3.session.legacy.MediaBrowserServiceCompat;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class b implements Runnable {
   // selects which callback this instance dispatches to
   public final int m;
   public final Object n;
   public final Object o;
   public final Object p;
   public final Object q;
   public final Object r;

   /**
    * Fixes kind 0 and stores secondFlag in q and record in r, which is the reversed field order
    * that case 0 reads back.
    */
   public b(ConnectedControllersManager manager, ConnectedControllersManager.AsyncCommand command, AtomicBoolean firstFlag, ConnectedControllersManager.ConnectedControllerRecord record, AtomicBoolean secondFlag) {
      this.m = 0;
      this.n = manager;
      this.o = command;
      this.p = firstFlag;
      this.r = record;
      this.q = secondFlag;
   }

   /**
    * Stores the arguments in order into n, o, p, q and r. For kind 1, first must be the stub,
    * second the String, third the ControllerInfo, fourth the Result and fifth the Bundle.
    */
   public b(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
      this.m = kind;
      this.n = first;
      this.o = second;
      this.p = third;
      this.q = fourth;
      this.r = fifth;
   }

   public final void run() {
      switch(this.m) {
      case 0:
         ConnectedControllersManager.b((ConnectedControllersManager)this.n, (ConnectedControllersManager.AsyncCommand)this.o, (AtomicBoolean)this.p, (ConnectedControllersManager.ConnectedControllerRecord)this.r, (AtomicBoolean)this.q);
         break;
      case 1:
         // The fields are passed in a different order from the one they were stored in: r comes
         // first and o last.
         MediaLibraryServiceLegacyStub.q((Bundle)this.r, (MediaLibraryServiceLegacyStub)this.n, (MediaSession.ControllerInfo)this.p, (MediaBrowserServiceCompat.Result)this.q, (String)this.o);
         break;
      case 2:
         MediaNotificationManager.h((MediaNotificationManager)this.n, (MediaSession)this.o, (String)this.p, (Bundle)this.q, (MediaController)this.r);
         break;
      // Every kind above 2 lands here, so callers of the generic constructor must supply the
      // broadcast callback, AtomicInteger, two Lists and Timeline in that order.
      default:
         MediaSessionLegacyStub.ControllerLegacyCbForBroadcast.a((MediaSessionLegacyStub.ControllerLegacyCbForBroadcast)this.n, (AtomicInteger)this.o, (List)this.p, (List)this.q, (Timeline)this.r);
      }
   }
}
