/*
 * Maps any thrown error to a ResponseHandler call with code -1, an empty second argument and the
 * error's message.
 */
package app.devicesetting

import callbacks.ResponseHandler

/**
 * 请求异常时以 -1 和异常信息回调
 */
class CloudErrorHandler2(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // A Throwable with no message gives the text "null" here, since toString on a null String?
        // returns "null".
        handler.onResponse(-1, "", it.message.toString())
    }
}
