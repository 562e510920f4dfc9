/*
 * On any throwable, calls onFinish(-1, "") and discards the throwable.
 */
package app.deviceadd

class ThrowableFinishCallback(private val callback: FinishCallback)
    : ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback.onFinish(-1, "")
    }
}
