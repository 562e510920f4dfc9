/*
 * Reports any failure as code -1 to an int callback, dropping the throwable.
 */
package app.devicesetting

class ErrorCodeCallback(private val callback: (Int) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        callback.invoke(-1)
    }
}
