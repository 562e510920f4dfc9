/*
 * Adapts a callback that takes only a code so that it accepts a code and body pair, dropping the
 * body.
 */
package cloudstorage

class PairResultCallback(private val callback: (Int) -> Unit) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        callback.invoke(result.first)
    }
}
