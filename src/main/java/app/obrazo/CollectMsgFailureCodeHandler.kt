/*
 * Maps any thrown failure to code -1; the throwable itself is ignored.
 */
package app.obrazo

class CollectMsgFailureCodeHandler(private val callback: (Int) -> Unit): ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback.invoke(-1)
    }
}
