/*
 * Maps any thrown failure to result code -1, ignoring the throwable.
 */
package app.obrazo

class ResultCodeErrorHandler(private val callback: (errorCode: Int) -> Unit) :
    ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        callback.invoke(-1)
    }
}
