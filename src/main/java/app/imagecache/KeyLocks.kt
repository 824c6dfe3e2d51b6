package app.imagecache

import com.bumptech.glide.load.Key
import java.util.ArrayDeque
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * One lock per cache key while writers use it, so two writes of the same image never overlap.
 * Entries are counted by their users and go back to a small pool when the last one releases.
 */
class KeyLocks {

    class Entry {
        val lock: Lock? = ReentrantLock()
        var count = 0
    }

    class Pool {
        private val entries = ArrayDeque<Entry>()

        fun obtain(): Entry = synchronized(entries) { entries.poll() } ?: Entry()

        fun offer(entry: Entry) {
            synchronized(entries) {
                if (entries.size < MAX_POOL_SIZE) entries.offer(entry)
            }
        }
    }

    val locks = HashMap<Key, Entry>()
    val pool = Pool()

    /** Unlocks the key's lock taken by this thread; the last user returns the entry to the pool. */
    fun release(key: Key) {
        val entry = synchronized(this) {
            val current = locks[key] ?: throw IllegalStateException("Not locked: $key")
            current.count--
            if (current.count == 0) {
                locks.remove(key)
                pool.offer(current)
            }
            current
        }
        entry.lock?.unlock()
    }

    private companion object {
        const val MAX_POOL_SIZE = 10
    }
}
