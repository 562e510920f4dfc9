/*
 * Splits a (code, value) pair. Code 0 passes the value to onSuccess, and any other code calls
 * onFailure without it.
 */
package app.nortatro

import kotlin.Pair

class PairResultCallback(
    private val onSuccess: (Int) -> Unit,
    private val onFailure: () -> Unit
) : (Pair<Int, Int>) -> Unit {

    override fun invoke(result: Pair<Int, Int>) {
        if (result.first == 0) {
            onSuccess.invoke(result.second)
        } else {
            onFailure.invoke()
        }
    }
}
