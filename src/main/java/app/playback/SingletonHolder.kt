/*
 * Lazily creates one shared SingletonHolder, using double-checked locking on a volatile field so
 * all threads get the same instance.
 */
package app.playback

class SingletonHolder {
	companion object {
        @Volatile
        private var instance: SingletonHolder? = null

        fun getInstance(): SingletonHolder {
            return instance ?: synchronized(this) {
                instance ?: SingletonHolder().also { instance = it }
            }
        }
    }
}
