/*
 * Passes a device response straight to the listener on the caller's thread.
 */
package cloudstorage

import com.jaltatia.deviceinfoliststorage.DevResponse

fun cloudRuleResultDispatch(listener: DeviceListListener, response: DevResponse) {
    listener.onDeviceListResult(response)
}
