/*
 * Callback pair for device-list requests: a loading signal and the DevResponse result.
 */
package cloudstorage

import com.jaltatia.deviceinfoliststorage.DevResponse

interface DeviceListListener {
    fun onDeviceListResult(result: DevResponse)

    fun onLoading()
}
