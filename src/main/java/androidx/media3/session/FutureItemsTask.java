/*
 * Holds three untyped values that act either as the inputs of an asynchronous transform in the
 * session stub or as the arguments of a legacy controller listener event. The interface through
 * which the object is called decides how the values are cast.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

public final class FutureItemsTask implements ListenerSet.Event, AsyncFunction {
    public final Object first;
    public final Object second;
    public final Object third;

    public FutureItemsTask(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // com.google.common.util.concurrent.AsyncFunction
    public final ListenableFuture apply(Object obj) {
        // As a Guava AsyncFunction it receives the resolved MediaItemsWithStartPosition as obj and
        // returns the future produced by z1 as its own result.
        return MediaSessionStub.z1((MediaSessionImpl) this.first, (MediaSession.ControllerInfo) this.second, (MediaSessionStub.MediaItemsWithStartPositionPlayerTask) this.third, (MediaSession.MediaItemsWithStartPosition) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // In this role first and second must both be legacy ControllerInfo values and third a
        // boxed Integer.
        MediaControllerImplLegacy.u((MediaControllerImplLegacy.ControllerInfo) this.first, (MediaControllerImplLegacy.ControllerInfo) this.second, (Integer) this.third, (Player.Listener) obj);
    }
}
