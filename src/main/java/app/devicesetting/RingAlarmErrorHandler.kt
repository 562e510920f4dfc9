/*
 * Reports a failed ring alarm call to the handler as code -1, passing the throwable's message as
 * the text.
 */
package app.devicesetting

import callbacks.ResponseHandler

internal class RingAlarmErrorHandler(
    private val handler: ResponseHandler<Unit>
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // A null message reaches the handler as the text "null".
        handler.onResponse(-1, Unit, it.message.toString())
    }
}
