/*
 * Finds Throwable's addSuppressed and getSuppressed methods once by reflection, so callers can
 * attach suppressed exceptions on runtimes where they may be missing. The class is open, so
 * subclasses can replace either helper or the default random source.
 */
package exceptions

import random.source.RandomSource
import random.source.ThreadLocalRandomSource
import java.lang.reflect.Method

open class SuppressedExceptionHelper {
    object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull {
                // addSuppressed must take exactly one Throwable parameter; getSuppressed is
                // matched by name only.
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    // Calls Throwable.addSuppressed through reflection, doing nothing where the runtime lacks it.
    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Each call returns a new ThreadLocalRandomSource.
     */
    open fun defaultRandom(): RandomSource = ThreadLocalRandomSource()
}
