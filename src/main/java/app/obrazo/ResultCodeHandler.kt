/*
 * Forwards only the result code of a request pair to the callback and drops the body.
 */
package app.obrazo

class ResultCodeHandler(private val callback: (Int) -> Unit) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        callback.invoke(result.first)
    }
}
