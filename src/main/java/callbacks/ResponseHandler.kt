package callbacks

public interface ResponseHandler<T> {
    /**
     * onRequest defaults to doing nothing, so implementers only need to write onResponse.
     */
    fun onRequest() {}
    fun onResponse(code: Int, response: T, message: String)
}
