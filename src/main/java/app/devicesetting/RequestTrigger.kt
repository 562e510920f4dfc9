/*
 * Adapts a call with no arguments to ResponseHandler.onRequest.
 */
package app.devicesetting

import callbacks.ResponseHandler

internal class RequestTrigger(
    private val handler: ResponseHandler<String>,
) : () -> Unit {
    override fun invoke() {
        handler.onRequest()
    }
}
