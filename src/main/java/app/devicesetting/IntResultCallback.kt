/*
 * Passes an integer result code to the handler with an empty string as both value and message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class IntResultCallback(private val handler: ResponseHandler<String>) : (Int) -> Unit {
    override fun invoke(error: Int) {
        reportCode(error)
    }

    private fun reportCode(error: Int) {
        handler.onResponse(error, "", "")
    }

}
