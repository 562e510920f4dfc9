package random.source

import java.util.Random

/**
 * One Random for each thread, made on the thread's first draw.
 */
class ThreadLocalHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
