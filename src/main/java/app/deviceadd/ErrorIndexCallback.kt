/*
 * Reports any thrown error to the callback as code -1.
 */
package app.deviceadd

class ErrorIndexCallback(
    private val callback: ((errorCode: Int) -> Unit)
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.invoke(-1)
    }
}
