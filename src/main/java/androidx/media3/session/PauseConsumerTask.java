/*
 * A stateless helper that, when run as a media item player task, forwards a PlayerWrapper, a
 * controller and a list to MediaSessionStub.h2, and when used as a Consumer, pauses the given
 * PlayerWrapper.
 */
package androidx.media3.session;

import androidx.media3.common.util.Consumer;

import java.util.List;

public final class PauseConsumerTask implements MediaSessionStub.MediaItemPlayerTask, Consumer {
    @Override // androidx.media3.session.MediaSessionStub.MediaItemPlayerTask
    public final void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo, List list) {
        MediaSessionStub.h2(playerWrapper, controllerInfo, list);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        ((PlayerWrapper) obj).pause();
    }
}
