/*
 * Captures a String, two ints and library params as a session task. Its run passes them to i2
 * along with the session impl cast to MediaLibrarySessionImpl, and returns i2's result.
 */
package androidx.media3.session;

public final class c7_2 implements MediaSessionStub.SessionTask {
   public final int n;
   public final String m;
   public final int o;
   public final MediaLibraryService.LibraryParams p;

   /**
    * number1 is stored in n and text in m; run passes text first, then number1 and number2, so
    * swapping the two ints changes their meaning to i2.
    */
   public c7_2(int number1, String text, int number2, MediaLibraryService.LibraryParams params) {
      this.m = text;
      this.n = number1;
      this.o = number2;
      this.p = params;
   }

   public final Object run(MediaSessionImpl impl, MediaSession.ControllerInfo info, int i) {
      return MediaSessionStub.i2(this.m, this.n, this.o, this.p, (MediaLibrarySessionImpl)impl, info, i);
   }
}
