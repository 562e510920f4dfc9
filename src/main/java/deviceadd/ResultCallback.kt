/*
 * Generic listener that delivers a typed result, an error code, or a loading signal.
 */
package deviceadd

interface ResultCallback<T> {
    fun onSuccess(result: T)
    fun onError(errorCode: Int)
    fun onLoading()
}
