/*
 * Uses one pair of untyped references for two roles. In a remote session task, owner is a
 * controller and argument a MediaItem. In a notification provider callback, owner is a
 * MediaNotificationManager and argument a MediaSession.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

public final class NotificationCallbackTask implements MediaControllerImplBase.RemoteSessionTask, MediaNotification.Provider.Callback {
    public final Object owner;
    /**
     * Not a branch selector: both methods pass this int on as data to their helper.
     */
    public final int value;
    public final Object argument;

    public NotificationCallbackTask(int i, Object obj, Object obj2) {
        this.owner = obj;
        this.value = i;
        this.argument = obj2;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        MediaControllerImplBase.S0((MediaControllerImplBase) this.owner, this.value, (MediaItem) this.argument, session, i);
    }

    @Override // androidx.media3.session.MediaNotification.Provider.Callback
    public final void onNotificationChanged(MediaNotification mediaNotification) {
        Object manager = this.owner;
        MediaNotificationManager.c((MediaNotificationManager) manager, this.value, (MediaSession) this.argument, mediaNotification);
    }
}
