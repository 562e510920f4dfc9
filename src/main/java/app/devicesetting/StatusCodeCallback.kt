/*
 * Forwards only the result code; the response text is discarded.
 */
package app.devicesetting

internal class StatusCodeCallback(private val callback: (Int) -> Unit) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        callback.invoke(result.first)
    }
}
