/*
 * Reports any throwable to the handler as code -1, with an empty body and the throwable's string
 * form as the message.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class ThrowableErrorHandler2(private val responseHandler: ResponseHandler<String>) :
    Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        responseHandler.onResponse(-1, "", throwable.toString())
    }
}
