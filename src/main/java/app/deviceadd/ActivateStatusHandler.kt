package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ActivateStatus
import callbacks.ResponseHandler

/**
 * Parses an activate status reply and passes it to [callback].
 * A failed request or an unreadable reply yields an empty status.
 */
internal class ActivateStatusHandler(private val callback: ResponseHandler<DeviceActivateStatus>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        val emptyStatus = DeviceActivateStatus("", 0)
        // A nonzero first value is a failed request. It is reported as code 0 with an empty
        // status, like an unparsable reply.
        if (result.first == 0) {
            val activateStatus: ActivateStatus? = TPGson.fromJson<ActivateStatus>(result.second, ActivateStatus::class.java)
            if (activateStatus != null) {
                val responseData = activateStatus.responseData
                // When responseData is present, the status fields are never read. Only the error
                // code is reported.
                if (responseData != null) {
                    // Only error code -69601 is passed on; any other code is reported as 0.
                    val code = if (responseData.errorCode == -69601) -69601 else 0
                    callback.onResponse(code, emptyStatus, "")
                } else {
                    // A null deviceId becomes "" and a null activateStatus becomes 0.
                    callback.onResponse(0, DeviceActivateStatus(activateStatus.deviceId ?: "", activateStatus.activateStatus ?: 0), "")
                }
            } else {
                callback.onResponse(0, emptyStatus, "")
            }
        } else {
            callback.onResponse(0, emptyStatus, "")
        }
    }
}
