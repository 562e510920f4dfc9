/*
 * Passes only the result's status code on to the wrapped callback.
 */
package app.obrazo

class CollectMsgCodeCallback(private val callback: (Int) -> Unit): ((Pair<Int, String?>) -> Unit) {
    override fun invoke(result: Pair<Int, String?>) {
        callback(result.first)
    }
}
