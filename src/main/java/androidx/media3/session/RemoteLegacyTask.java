/*
 * Stores two untyped references and a flag that are used in one of two ways. They are either a
 * controller with a List of items for a remote session task, or a legacy session stub with a
 * single MediaItem for a legacy session task.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

import java.util.List;

public final class RemoteLegacyTask implements MediaControllerImplBase.RemoteSessionTask, MediaSessionLegacyStub.SessionTask {
    public final Object first;
    public final Object second;
    public final boolean flag;

    public RemoteLegacyTask(Object obj, Object obj2, boolean z) {
        this.first = obj;
        this.second = obj2;
        // Passed unchanged to whichever helper runs; the class gives it no meaning of its own.
        this.flag = z;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession session, int i) {
        MediaControllerImplBase.u0((MediaControllerImplBase) this.first, (List) this.second, this.flag, session, i);
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.h((MediaSessionLegacyStub) this.first, (MediaItem) this.second, this.flag, controllerInfo);
    }
}
