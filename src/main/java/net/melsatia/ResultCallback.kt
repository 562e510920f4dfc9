package net.melsatia

/**
 * onRequest has an empty default, so implementers need only onResult.
 */
interface ResultCallback<T> {
    /**
     * on request result callback.
     */
    fun onResult(code: Int, result: T?, error: String?)

    /**
     * on request callback.
     */
    fun onRequest() {}
}
