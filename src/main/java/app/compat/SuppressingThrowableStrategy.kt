/*
 * Chooses how to attach a suppressed exception, based on an Android SDK level read by reflection.
 * On a known level below 19 it hands the work to the superclass.
 */
package app.compat

import exceptions.SuppressedExceptionHelper

/**
 * Uses [Throwable.addSuppressed] when the SDK level is unknown or at least 19.
 */
open class SuppressingThrowableStrategy : SuppressedExceptionHelper() {

    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressedSafely(cause, exception)
        }
    }

    fun isAtLeastSdk(targetVersion: Int): Boolean {
        val sdkInt = SdkVersionHolder.sdkInt
        return sdkInt == null || sdkInt >= targetVersion
    }

    object SdkVersionHolder {
        /**
         * This is computed once, on first use of the holder. It is null when
         * android.os.Build.VERSION cannot be loaded, when SDK_INT is not an Int, or when the value
         * is zero or negative.
         */
        @JvmField
        val sdkInt: Int? = runCatching {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            buildVersionClass.getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
