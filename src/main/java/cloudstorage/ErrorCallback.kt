/*
 * Maps any thrown error to the integer callback with code -1, ignoring the throwable itself.
 */
package cloudstorage

internal class ErrorCallback(
    private val callback: (Int) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback(-1)
    }
}
