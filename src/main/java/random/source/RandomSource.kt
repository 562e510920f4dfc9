/*
 * Declares two draws plus a serializable default that forwards every call to the shared platform
 * source.
 */
package random.source

import exceptions.PlatformRandomSource

import java.io.Serializable

abstract class RandomSource {
    abstract fun nextInt2(): Int
    abstract fun nextIntBounded(bound: Int): Int

    private class DefaultRandomSource : RandomSource(), Serializable {

        override fun nextInt2(): Int {
            return shared.nextInt2()
        }

        override fun nextIntBounded(bound: Int): Int {
            return shared.nextIntBounded(bound)
        }

        /**
         * Serializes as a stateless proxy whose readResolve returns defaultInstance, so
         * deserializing yields the same object.
         */
        private fun writeReplace(): Any {
            return SerializationProxy
        }

        private object SerializationProxy : Serializable {
            private const val serialVersionUID = 0L
            private fun readResolve(): Any {
                return defaultInstance
            }
        }
    }

    companion object {

        val defaultInstance : RandomSource = DefaultRandomSource()

        /**
         * Fetched from PlatformRandomSource when the companion initializes.
         */
        val shared : RandomSource = PlatformRandomSource.instance.defaultRandom()

    }
}
