package app.obrazo

/**
 * Forwards only the result code and drops the response body.
 */
class CollectMsgCodeCallback(private val callback: (Int) -> Unit): ((Pair<Int, String?>) -> Unit) {
    override fun invoke(p1: Pair<Int, String?>) {
        callback(p1.first)
    }
}
