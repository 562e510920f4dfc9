package callbacks

public interface ResponseHandler<T> {
    /**
     * onRequest defaults to doing nothing, so implementers only need to write onResponse.
     */
    fun onRequest() {}
    fun onResponse(code: Int, response: T, message: String)

    /** The settings managers' forms of onResponse: a success carries the value with code 0. */
    fun onSuccess(value: T) = onResponse(0, value, "")

    /** A failure carries the code and no value (null), which the handlers' failure paths don't read. */
    @Suppress("UNCHECKED_CAST")
    fun onFail(message: String, error: Int) = onResponse(error, null as T, message)

    /** A thrown error is a failure with code -1 and the error's message. */
    fun onThrowable(error: Throwable) = onFail(error.message ?: "", -1)
}
