/*
 * Draws from the Random its ThreadLocalHolder returns on each call.
 */
package random.source

import java.util.Random

class ThreadLocalRandomSource : ProvidedRandomSource() {

    private val storage = ThreadLocalHolder()

    override fun getRandom() : Random {
        return storage.get()
    }
}
