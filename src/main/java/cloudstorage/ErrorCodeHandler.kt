/*
 * Turns any thrown error into a call of the wrapped function with -1.
 */
package cloudstorage

class ErrorCodeHandler(private val g: Function1<Int, Unit>) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        g.invoke(-1)
    }
}
