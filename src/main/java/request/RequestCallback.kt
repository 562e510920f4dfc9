package request

/**
 * A request's callback: onRequest when it is sent, onFinish with the error code, the result (null
 * on failure) and the error message.
 */
interface RequestCallback<T> {
    fun onRequest()

    fun onFinish(errorCode: Int, result: T?, errorMsg: String)
}
