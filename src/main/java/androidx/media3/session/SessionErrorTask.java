/*
 * Has two constructors for two uses. Built with a controller and an int, it runs as a remote
 * session task that calls MediaControllerImplBase.K0. Built with an int and a SessionError, it
 * runs as a controller task that calls MediaControllerStub.k1 with the controller it is given.
 */
package androidx.media3.session;

public final class SessionErrorTask implements MediaControllerImplBase.RemoteSessionTask, MediaControllerStub.ControllerTask {
    public final Object target;
    public final int value;

    /**
     * Instances from this constructor must go through the IMediaSession run, because the other run
     * casts the target to SessionError.
     */
    public SessionErrorTask(MediaControllerImplBase mediaControllerImplBase, int value) {
        this.target = mediaControllerImplBase;
        this.value = value;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) {
        MediaControllerImplBase.K0((MediaControllerImplBase) this.target, this.value, iMediaSession, i);
    }

    /**
     * Instances from this constructor belong with the controller-taking run, because the remote
     * run would fail when casting the SessionError to a controller.
     */
    public SessionErrorTask(int value, SessionError sessionError) {
        this.value = value;
        this.target = sessionError;
    }

    @Override // androidx.media3.session.MediaControllerStub.ControllerTask
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.k1(this.value, (SessionError) this.target, mediaControllerImplBase);
    }
}
