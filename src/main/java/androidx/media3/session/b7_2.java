/*
 * Binds a session stub, an int value and a kind into a controller-player task that calls j1 or n1
 * with the player and controller info.
 */
package androidx.media3.session;

public final class b7_2 implements MediaSessionStub.ControllerPlayerTask {
   // selects which callback this instance dispatches to
   public final int m;
   public final MediaSessionStub n;
   public final int o;

   public b7_2(MediaSessionStub stub, int value, int kind) {
      this.m = kind;
      this.n = stub;
      this.o = value;
   }

   /**
    * Kind 0 goes to j1; any other kind goes to n1. The stored int o is passed before the wrapper
    * in both cases.
    */
   public final void run(PlayerWrapper wrapper, MediaSession.ControllerInfo info) {
      switch(this.m) {
      case 0:
         MediaSessionStub.j1(this.n, this.o, wrapper, info);
         break;
      default:
         MediaSessionStub.n1(this.n, this.o, wrapper, info);
      }
   }
}
