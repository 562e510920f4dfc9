/*
 * On any throwable, reports code -1 with empty data and ignores the throwable.
 */
package app.deviceadd

class ThrowableDefaultFinishCallback(private val callback: FinishCallback)
    : ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback.onFinish(-1, "")
    }
}
