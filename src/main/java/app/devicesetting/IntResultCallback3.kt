/*
 * Forwards an int result code to a String response handler, with empty data and an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class IntResultCallback3(private val callback: ResponseHandler<String>) : Function1<Int, Unit> {
    fun deliverResult(code: Int) {
        callback.onResponse(code, "", "")
    }

    override fun invoke(code: Int) = deliverResult(code)
}
