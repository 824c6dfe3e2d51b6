/*
 * Holds a boolean and an int, and when run for a controller callback with i, forwards both to
 * MediaSessionImpl.PlayerListener.q, with the value ahead of the flag, the reverse of the
 * constructor order.
 */
package androidx.media3.session;

public final class BooleanControllerTask implements MediaSessionImpl.RemoteControllerTask {
    public final boolean flag;
    public final int value;

    public BooleanControllerTask(boolean flag, int value) {
        this.flag = flag;
        this.value = value;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.q(this.value, this.flag, controllerCb, i);
    }
}
