/*
 * Packs several stateless single-method behaviours into one class selected by an int variant. One
 * constructor call can thus supply a player task, a notification ID provider, a bundle converter,
 * a player consumer, a controller stub task or a listener event. Only apply and accept branch on
 * the variant in a way that changes the result; the other methods behave the same for every value.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;

public final class SwitchableTask implements ListenerSet.Event, MediaControllerStub.ControllerTask, Consumer, MediaSessionStub.MediaItemsWithStartPositionPlayerTask, DefaultMediaNotificationProvider.NotificationIdProvider, n2.e {
    public final int variant;

    public SwitchableTask(int i) {
        this.variant = i;
    }

    @Override // androidx.media3.session.MediaSessionStub.MediaItemsWithStartPositionPlayerTask
    public final void run(PlayerWrapper playerWrapper, MediaSession.MediaItemsWithStartPosition mediaItemsWithStartPosition) {
        // Both branches set the player's items, start index and position in the same way, so the
        // variant has no effect here.
        switch (this.variant) {
            case 3:
                MediaUtils.setMediaItemsWithStartIndexAndPosition(playerWrapper, mediaItemsWithStartPosition);
                return;
            default:
                MediaUtils.setMediaItemsWithStartIndexAndPosition(playerWrapper, mediaItemsWithStartPosition);
                return;
        }
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public final int getNotificationId(MediaSession mediaSession) {
        // Delegates the ID choice for a session to DefaultMediaNotificationProvider.a, whatever
        // the variant.
        return DefaultMediaNotificationProvider.a(mediaSession);
    }

    @Override
    public final Object apply(Object obj) {
        // Variant 0 turns a MediaItem into a Bundle that includes its local configuration, and
        // every other value reads a MediaItem back from a Bundle. The input must match the
        // variant, or the cast throws ClassCastException.
        switch (this.variant) {
            case 0:
                return ((MediaItem) obj).toBundleIncludeLocalConfiguration();
            default:
                return MediaItem.fromBundle((Bundle) obj);
        }
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Variant 2 moves the player to the next media item; any other value hands the wrapper to
        // MediaSessionStub.k2.
        switch (this.variant) {
            case 2:
                ((PlayerWrapper) obj).seekToNextMediaItem();
                return;
            default:
                MediaSessionStub.k2((PlayerWrapper) obj);
                return;
        }
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.i1(mediaControllerImplBase);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Receives only the listener; no variant or controller state is passed to m.
        MediaControllerImplBase.m((Player.Listener) obj);
    }
}
