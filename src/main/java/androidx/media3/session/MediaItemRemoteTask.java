/*
 * Queues a MediaItem for a controller's remote session, with the variant choosing between the
 * static u and n0 helpers of MediaControllerImplBase.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

public final class MediaItemRemoteTask implements MediaControllerImplBase.RemoteSessionTask {
    public final MediaControllerImplBase controller;
    public final MediaItem mediaItem;
    /**
     * 0 selects u; all other values select n0.
     */
    public final int variant;

    public MediaItemRemoteTask(MediaControllerImplBase mediaControllerImplBase, MediaItem mediaItem, int i) {
        this.variant = i;
        this.controller = mediaControllerImplBase;
        this.mediaItem = mediaItem;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        // The controller and item are fixed at construction, while the session binder and int come
        // from the caller on each run.
        switch (this.variant) {
            case 0:
                MediaControllerImplBase.u(this.controller, this.mediaItem, session, i);
                return;
            default:
                MediaControllerImplBase.n0(this.controller, this.mediaItem, session, i);
                return;
        }
    }
}
