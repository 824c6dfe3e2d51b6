/*
 * Packs a kind code, a value and a boolean so that one object can serve two roles. As a Consumer
 * handed a PlayerWrapper, it casts the value to AudioAttributes and passes it with the flag to
 * MediaSessionStub.F1. As a session task, kind 0 treats the value as a MediaItem for X1, and any
 * other kind treats it as a List for O1.
 */
package androidx.media3.session;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;

import java.util.List;

public final class AudioAttributesTask implements MediaSessionStub.SessionTask, Consumer {
    public final int kind;
    public final boolean flag;
    public final Object value;

    public AudioAttributesTask(int kind, Object value, boolean flag) {
        this.kind = kind;
        this.value = value;
        this.flag = flag;
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        MediaSessionStub.F1((AudioAttributes) this.value, this.flag, (PlayerWrapper) obj);
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        int kind = this.kind;
        boolean flag = this.flag;
        Object value = this.value;
        // The casts happen only when run or accept is called, so a value that does not match the
        // kind throws ClassCastException at that point.
        switch (kind) {
            case 0:
                return MediaSessionStub.X1((MediaItem) value, flag, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.O1((List) value, flag, mediaSessionImpl, controllerInfo, i);
        }
    }
}
