package app.livedata

import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class OneTimeObserver(
    private val fired: AtomicBoolean,
    private val block: (Any?) -> Unit
): Observer<Any?> {
    /**
     * getAndSet clears the flag atomically, so only one change is skipped.
     */
    override fun onChanged(value: Any?) {
        // Skips a single change while the flag is set
        if (fired.getAndSet(false)) return
        block(value)
    }
}
