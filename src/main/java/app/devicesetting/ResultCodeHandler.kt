/*
 * Forwards an integer result code to the callback with no payload and an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class ResultCodeHandler(
    private val callback: ResponseHandler<Unit>
) : (Int) -> Unit {
    override fun invoke(err: Int) = reportResult(err)
    fun reportResult(err: Int) = callback.onResponse(err, Unit, "")
}
