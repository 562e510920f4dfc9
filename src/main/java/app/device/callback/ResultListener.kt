/*
 * Generic callback receiving an error code, nullable result and message; onRequest defaults to
 * doing nothing.
 */
package app.device.callback

interface ResultListener<T> {
    fun onResult(errorCode: Int, result: T?, errorMsg: String?)

    fun onRequest() {}
}
