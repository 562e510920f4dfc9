package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

class ThrowableFailureResponseCallback(private val callback: DeviceInfoCallback)
    : ((Throwable) -> Unit) {
    /**
     * Any throwable becomes DevResponse(-1, ""); the throwable's details are not passed on.
     */
    override fun invoke(throwable: Throwable) {
        callback.onResult(DevResponse(-1, ""))
    }
}
