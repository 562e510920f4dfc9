/*
 * Forwards the code and support flag unchanged to the Boolean handler, replacing a null error
 * message with an empty string.
 */
package cloudstorage

import callbacks.ResponseHandler

class LifeTimeSupportCallback(
    private val handler: ResponseHandler<Boolean>
): (Int, Boolean, String?) -> Unit {
    override fun invoke(code: Int, isSupported: Boolean, errMsg: String?) {
        handler.onResponse(code, isSupported, errMsg ?: "")
    }
}
