package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

class ThrowableFailureCallback(private val callback: DeviceInfoCallback)
    : ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        // Any throwable becomes DevResponse(-1, ""), the same as ThrowableFailureResponseCallback.
        callback.onResult(DevResponse(-1, ""))
    }
}
