/*
 * Forwards only the reply's result code to the callback, dropping the body.
 */
package app.obrazo

class ResultCodeCallback(private val callback: (errorCode: Int) -> Unit) :
    ((Pair<Int, String>) -> Unit) {
    override fun invoke(it: Pair<Int, String>) {
        callback.invoke(it.first)
    }
}
