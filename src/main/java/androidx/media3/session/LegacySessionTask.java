/*
 * Captures a legacy session stub and an int so the stub can later run its action for whichever
 * controller the session task is executed with.
 */
package androidx.media3.session;

public final class LegacySessionTask implements MediaSessionLegacyStub.SessionTask {
    public final MediaSessionLegacyStub stub;
    public final int value;

    public LegacySessionTask(MediaSessionLegacyStub mediaSessionLegacyStub, int i) {
        this.stub = mediaSessionLegacyStub;
        this.value = i;
    }

    @Override // androidx.media3.session.MediaSessionLegacyStub.SessionTask
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        // The argument order differs from the constructor's: stub first, then the caller, then the
        // stored int.
        MediaSessionLegacyStub.w(this.stub, controllerInfo, this.value);
    }
}
