/*
 * A remote session task bound to one controller. Its run picks one of three static
 * MediaControllerImplBase methods by kind and passes each one the controller, the IMediaSession
 * and i.
 */
package androidx.media3.session;

public final class ControllerRemoteTask implements MediaControllerImplBase.RemoteSessionTask {
    public final int kind;
    public final MediaControllerImplBase controller;

    public ControllerRemoteTask(MediaControllerImplBase mediaControllerImplBase, int kind) {
        this.kind = kind;
        this.controller = mediaControllerImplBase;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) {
        int kind = this.kind;
        MediaControllerImplBase mediaControllerImplBase = this.controller;
        // Kind 0 selects p, kind 1 selects w0, and every other value selects M, so kind 2 and kind
        // 7 both reach M.
        switch (kind) {
            case 0:
                MediaControllerImplBase.p(mediaControllerImplBase, iMediaSession, i);
                return;
            case 1:
                MediaControllerImplBase.w0(mediaControllerImplBase, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.M(mediaControllerImplBase, iMediaSession, i);
                return;
        }
    }
}
