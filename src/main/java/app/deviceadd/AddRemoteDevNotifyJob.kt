package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import device4.AddRemoteDevResult

/** Delivers the add-remote-device error code and result to [callback]; run on the main thread. */
internal fun addRemoteDevNotifyJob(callback: (Int, AddRemoteDevResult) -> Unit, response: DevResponse, result: AddRemoteDevResult) {
    // Passes the transport error from response. The device's own code is in result.errorCode.
    callback(response.error, result)
}
