package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rng.RandomSource

/**
 * [RandomSource] implementation that returns [ThreadLocalRandom.current]
 * on every invocation.
 */
class ThreadLocalRandomSource : RandomSource() {
    /**
     * The returned Random belongs to the calling thread and must not be shared.
     */
    override fun createRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
