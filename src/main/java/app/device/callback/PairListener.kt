/*
 * Generic callback delivering a code with a pair of nullable results of one type.
 */
package app.device.callback

interface PairListener<T> {
    fun onResult(code: Int, result: Pair<T?, T?>)
}
