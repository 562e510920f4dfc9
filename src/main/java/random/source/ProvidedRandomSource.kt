/*
 * Adapts a subclass-supplied java.util.Random to RandomSource, delegating both draws on each call.
 */
package random.source

import java.util.Random

abstract class ProvidedRandomSource : RandomSource() {

    override fun nextInt2(): Int {
        return getRandom().nextInt()
    }

    override fun nextIntBounded(bound: Int): Int {
        return getRandom().nextInt(bound)
    }

    abstract fun getRandom(): Random

}
