/*
 * Reduces any throwable to code -1 for the callback, ignoring its details.
 */
package cloudstorage

internal class ThrowableToIntForwarder(private val callback: (Int) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback(-1)
    }
}
