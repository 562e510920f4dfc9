package settingcallback

/**
 * Result of a value query (signal strength): the error code and the value read.
 */
interface ValueCallback<T> {
    fun onResult(errorCode: Int, value: T)
}
