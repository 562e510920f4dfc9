/*
 * Forwards an int result code to a Unit response handler, with Unit data and an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class IntUnitCallback(private val callback: ResponseHandler<Unit>) : Function1<Int, Unit> {
    fun deliverResult(code: Int) {
        callback.onResponse(code, Unit, "")
    }

    override fun invoke(code: Int) = deliverResult(code)
}
