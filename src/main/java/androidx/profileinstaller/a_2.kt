/*
 * Wraps one of two deferred calls as a Runnable, chosen by the constructor used. The
 * (DeviceProfileWriter, Int, Any?) constructor forwards n and p to DeviceProfileWriter.a. The
 * (Int, PlayerActivity, Music) constructor passes n and the Music to every listener of the
 * activity.
 */
package androidx.profileinstaller

import com.ixvano.android.dhits.activity.PlayerActivity
import com.ixvano.android.dhits.data.Music

class a_2 : Runnable {
    // Selects the task: 0 reports a profile writer result, 1 notifies the player listeners
    @JvmField
    val m: Int
    @JvmField
    val o: Any
    @JvmField
    val p: Any?
    @JvmField
    val n: Int

    constructor(n: Int, o: PlayerActivity, p: Music) {
        m = 1
        this.o = o
        this.p = p
        this.n = n
    }

    override fun run() {
        when (m) {
            0 -> DeviceProfileWriter.a(o as DeviceProfileWriter, n, p)
            else -> {
                val playerActivity = o as PlayerActivity
                val music = p as Music
                // Listeners are called in list order on the thread that runs this.
                for (listener in playerActivity.listeners) {
                    listener.onPlayerEvent(n, music)
                }
            }
        }
    }

    constructor(o: DeviceProfileWriter, n: Int, p: Any?) {
        m = 0
        this.o = o
        this.n = n
        this.p = p
    }
}
