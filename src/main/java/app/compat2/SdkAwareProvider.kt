/*
 * Picks the random source by platform level: on SDK 24 or higher, or when the level can't be read,
 * it returns a ThreadLocalRandomSource, otherwise it uses the inherited defaultRandom.
 */
package app.compat2

import app.compat.SuppressingThrowableStrategy
import app.random.ThreadLocalRandomSource
import random.source.RandomSource

open class SdkAwareProvider : SuppressingThrowableStrategy() {

    override fun defaultRandom(): RandomSource {
        return if (isSdkAtLeast(24)) {
            ThreadLocalRandomSource()
        } else {
            super.defaultRandom()
        }
    }

    private fun isSdkAtLeast(sdk: Int): Boolean {
        SdkInfo.sdkInt.let {
            // A null level, as off Android or when reflection fails, counts as new enough.
            return it == null || it >= sdk
        }
    }

    // SDK_INT read reflectively so this also runs off Android; null when unknown
    private object SdkInfo {
        @JvmField
        val sdkInt: Int? = try {
            val result = (Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int)
            // Zero or negative values count as unknown.
            if (result?.let { it > 0 } == true) result else null
        } catch (e: Throwable) {
            null
        }
    }
}
