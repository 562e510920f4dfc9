/*
 * Turns a cloud pass-through reply into exactly one callback: either code 0 with the RTSP key, or
 * an error code with an empty string.
 */
package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassThroughResult

/**
 * Handles the pass-through response that contains RTSP key Information.
 */
class RtspKeyResponseHandler(private val callback: (Int, String) -> Unit) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(response: Pair<Int, String>) {
        if (response.first != 0) {
            callback(response.first, "")
            return
        }

        val result = TPGson.fromJson(response.second, PassThroughResult::class.java)
        var hasUpdate = false

        result?.let {
            it.responseData?.let {
                // A missing errorCode is reported as -1.
                if (it.errorCode == null || it.errorCode != 0) {
                    callback(it.errorCode ?: -1, "")
                    return
                }

                it.userManagement?.rtspInfo?.key?.let {
                    hasUpdate = true
                    // response.first is always 0 at this point, so success is reported as 0 with
                    // the key.
                    callback(response.first, it)
                }
            }
        }

        // Fires when the body does not parse, responseData is null, or no key is present.
        if (!hasUpdate) {
            callback(-1, "")
        }
    }
}
