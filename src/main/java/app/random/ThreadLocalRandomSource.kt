/*
 * Backs ProvidedRandomSource with the current thread's ThreadLocalRandom, giving each calling
 * thread its own generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.source.ProvidedRandomSource

class ThreadLocalRandomSource : ProvidedRandomSource() {

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
