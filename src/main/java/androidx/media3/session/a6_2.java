/*
 * Stateless adapter. As a Consumer it moves the player to the previous media item; as a media item
 * task it forwards all three arguments to MediaSessionStub.p.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

import java.util.List;

public final class a6_2 implements Consumer, MediaSessionStub.MediaItemPlayerTask {
   public final void accept(Object player) {
      ((PlayerWrapper)player).seekToPreviousMediaItem();
   }

   public final void run(PlayerWrapper wrapper, MediaSession.ControllerInfo info, List list) {
      MediaSessionStub.p(wrapper, info, list);
   }
}
