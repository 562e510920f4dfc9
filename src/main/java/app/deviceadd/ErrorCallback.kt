/*
 * Reports any thrown error as code -1 with an empty iccId.
 */
package app.deviceadd

class ErrorCallback(
    private val callback: ((errorCode: Int, iccId: String) -> Unit)
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.invoke(-1, "")
    }
}
