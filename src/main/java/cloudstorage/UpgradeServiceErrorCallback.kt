/*
 * Reports a failure to a String handler as code -1 with empty data and the exception message.
 */
package cloudstorage

import callbacks.ResponseHandler

class UpgradeServiceErrorCallback(private val handler: ResponseHandler<String>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handler.onResponse(-1, "", throwable.message.toString())
    }
}
