package app.deviceadd

/**
 * Reports -1 with an empty value for any error.
 */
class PassThroughErrorHandler(private val callback: (Int, String) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // The throwable's type and message are dropped; only -1 is reported.
        callback(-1, "")
    }
}
