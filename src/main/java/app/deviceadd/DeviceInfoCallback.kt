/*
 * Passed to requestDeviceInfo; onLoading signals progress, and onResult delivers the DevResponse.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

interface DeviceInfoCallback {
    fun onResult(result: DevResponse)
    fun onLoading()
}
