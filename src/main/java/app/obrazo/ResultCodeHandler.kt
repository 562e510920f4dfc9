package app.obrazo

class ResultCodeHandler(private val callback: (Int) -> Unit) :
    (Pair<Int, String>) -> Unit {
    /**
     * Passes on only the result code; the response body is discarded.
     */
    override fun invoke(p1: Pair<Int, String>) {
        callback.invoke(p1.first)
    }
}
