/*
 * Maps any throwable to result code -1, discarding the throwable itself.
 */
package app.devicesetting

internal class ErrorCodeCallback(private val callback: (Int) -> Unit) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.invoke(-1)
    }
}
