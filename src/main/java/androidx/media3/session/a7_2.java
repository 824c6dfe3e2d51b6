/*
 * Stateless adapter. As a Consumer it clears the player's media items; as a task it hands the
 * player and the start-position bundle to MediaUtils.setMediaItemsWithStartIndexAndPosition.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

public final class a7_2 implements Consumer, MediaSessionStub.MediaItemsWithStartPositionPlayerTask {
   public final void accept(Object player) {
      ((PlayerWrapper)player).clearMediaItems();
   }

   public final void run(PlayerWrapper wrapper, MediaSession.MediaItemsWithStartPosition position) {
      MediaUtils.setMediaItemsWithStartIndexAndPosition(wrapper, position);
   }
}
