package app.deviceadd

import callbacks.ResponseHandler

/**
 * \brief          将异常信息以错误码 -1 交给 handler
 * \param          [handler: ResponseHandler<String>]
 */
 class ThrowableErrorHandler(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(thr: Throwable) {
        // A null message becomes the text "null", since toString is applied to the nullable.
        handler.onResponse(-1, "", thr.message.toString())
    }
}
