/*
 * Repeats onTick on the main thread every intervalMs milliseconds until stopped, by having one
 * Runnable repost itself on a main-looper Handler.
 */
package app.notify

import android.os.Handler
import android.os.Looper

public abstract class PeriodicTask(
    public var intervalMs: Int
) {
    public val handler = Handler(Looper.getMainLooper())
    public val tick = object : Runnable {
        override fun run() {
            if (!stopped) {
                onTick()

                // onTick may call stop, so stopped is checked again before reposting; intervalMs
                // is read on every tick, so a change applies to the next one.
                if (!stopped) {
                    handler.postDelayed(this, intervalMs.toLong())
                    return
                }
            }
            stop()
        }
    }
    public var stopped = true

    public fun stop() {
        stopped = true
        handler.removeCallbacks(tick)
        stopped = true
    }

    public abstract fun onTick()

    public companion object {
        @JvmStatic
        public fun start(task: PeriodicTask) {
            if (!task.stopped) return
            task.stopped = false
            task.handler.post(task.tick)
        }
    }
}
