/*
 * Maps any failure to the callback with -1 and both flags false.
 */
package app.devicesetting

internal class ThrowableFailureHandler(private val callback: (Int, Boolean, Boolean) -> Unit) : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) = callback(-1, false, false)
}
