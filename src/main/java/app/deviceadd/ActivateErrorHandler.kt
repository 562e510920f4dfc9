package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import callbacks.ResponseHandler

/** Reports a failed activate status request to [callback] with an empty status. */
internal class ActivateErrorHandler(private val callback: ResponseHandler<DeviceActivateStatus>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // -1 and the error text set this apart from ActivateStatusHandler, which only reports 0 or
        // -69601.
        callback.onResponse(-1, DeviceActivateStatus("", 0), error.toString())
    }
}
