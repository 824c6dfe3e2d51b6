/*
 * Selects a player action by kind when used as a Consumer, and as a controller task tells the
 * controller that the first frame was rendered.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class d3_2 implements MediaControllerStub.ControllerTask, Consumer {
   // selects which callback this instance dispatches to
   public final int m;

   public d3_2(int kind) {
      this.m = kind;
   }

   /**
    * The default label comes first but still matches every kind except 1, so kind 1 seeks back and
    * all other kinds, such as 0, prepare the player.
    */
   public final void accept(Object player) {
      switch(this.m) {
      default:
         ((PlayerWrapper)player).prepare();
         break;
      case 1:
         ((PlayerWrapper)player).seekBack();
      }

   }

   /**
    * The kind is ignored on this path.
    */
   public final void run(MediaControllerImplBase controller) {
      controller.onRenderedFirstFrame();
   }
}
