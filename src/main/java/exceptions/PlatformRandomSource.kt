package exceptions

import app.compat2.SdkAwareProvider

/**
 * The platform helper for this runtime: the SDK-aware one, which picks the default random source
 * and the way to add suppressed exceptions by SDK level.
 */
object PlatformRandomSource {
    @JvmField
    val instance: SuppressedExceptionHelper = SdkAwareProvider()
}
