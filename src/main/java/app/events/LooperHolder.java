/*
 * Holds one Android Looper, fixed at construction.
 */
package app.events;

import android.os.Looper;

public final class LooperHolder{
    public final Looper looper;

    public LooperHolder(Looper mainLooper) {
        this.looper = mainLooper;

    }
}
