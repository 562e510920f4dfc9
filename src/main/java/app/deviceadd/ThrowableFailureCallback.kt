/*
 * Turns any throwable into DevResponse(-1, "") so that callers get a failure shaped like a
 * response.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

class ThrowableFailureCallback(private val callback: DeviceInfoCallback)
    : ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback.onResult(DevResponse(-1, ""))
    }
}
