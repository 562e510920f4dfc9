/*
 * Reduces any throwable to the code -1, which is passed to the callback.
 */
package app.obrazo

class ThrowableCodeHandler(private val callback: (Int) -> Unit) :
    (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        callback.invoke(-1)
    }

}
