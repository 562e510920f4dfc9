package network

/** A request's progress and outcome: loading first, then a result or an error code. */
interface RequestCallback<T> {
    fun onLoading()
    fun onSuccess(result: T)
    fun onFailed(errorCode: Int)
}
