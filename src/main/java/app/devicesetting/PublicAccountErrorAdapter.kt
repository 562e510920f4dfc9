/*
 * Turns a thrown error into a ResponseHandler reply with code -1 and an empty body.
 */
package app.devicesetting

import callbacks.ResponseHandler

class PublicAccountErrorAdapter(private val callback: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // A null message becomes the text "null" through toString().
        callback.onResponse(-1, "", it.message.toString())
    }
}
