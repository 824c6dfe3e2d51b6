/*
 * Provides one lazily created, shared StringCache whose concurrent string-to-string map several
 * threads can read and write; creation uses double-checked locking on a volatile field.
 */
package app.playback

import java.util.concurrent.ConcurrentHashMap

class StringCache {
    val cache = ConcurrentHashMap<String, String>()

    companion object {
        @Volatile
        private var instance: StringCache? = null

        fun getInstance(): StringCache {
            return instance ?: synchronized(this) {
                instance ?: StringCache().also { instance = it }
            }
        }
    }
}
