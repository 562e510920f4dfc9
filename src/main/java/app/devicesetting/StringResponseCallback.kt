/*
 * Adapts a String ResponseHandler to a DevCallback: each response becomes a DevResponse of code
 * and body, and onRequest maps to onLoading.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import callbacks.ResponseHandler

internal class StringResponseCallback(private val callback: DevCallback) :
    ResponseHandler<String> {
    override fun onResponse(code: Int, res: String, error: String) {
        // The error string is dropped and not carried into the DevResponse.
        callback.onResponse(DevResponse(code, res))
    }

    override fun onRequest() {
        callback.onLoading()
    }
}
