/*
 * Pairs an object with a long position for use on either side of a session. As a session task, it
 * treats the object as a MediaItem and returns the result of MediaSessionStub.r1. As a remote
 * session task, it treats the object as a MediaControllerImplBase and calls V.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

public final class MediaItemPositionTask implements MediaControllerImplBase.RemoteSessionTask, MediaSessionStub.SessionTask {
    /**
     * The run overload that is invoked decides the cast, so an instance built with a MediaItem
     * must run only as a session task, and one built with a controller only as a remote task.
     */
    public final Object target;
    public final long position;

    public MediaItemPositionTask(Object target, long position) {
        this.target = target;
        this.position = position;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.r1((MediaItem) this.target, this.position, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.V((MediaControllerImplBase) this.target, this.position, iMediaSession, i);
    }
}
