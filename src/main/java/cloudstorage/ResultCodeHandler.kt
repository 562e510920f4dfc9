/*
 * Passes only the result code of a response to the wrapped function, dropping the body.
 */
package cloudstorage

class ResultCodeHandler(private val g: Function1<Int, Unit>) :
    Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        g.invoke(it.first)
    }
}
