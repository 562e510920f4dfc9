/*
 * Passes only the result code to the callback, dropping the response body.
 */
package cloudstorage

internal class PairToIntForwarder(private val callback: (Int) -> Unit) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        callback(it.first)
    }
}
