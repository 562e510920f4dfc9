/*
 * Wraps the error code in a DevResponse with empty data for the callback.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

suspend fun loadLocalDeviceInfoResultCoroutine(callback: DeviceInfoCallback, errorCode: Int) {
    callback.onResult(DevResponse(errorCode, ""))
}
