/*
 * Forwards the response's error code to the bind callback with an empty string and two -1s.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback

suspend fun bindChannelDeviceResponseCoroutine(
    callback: BindDevCallback,
    responseDevice: DevResponse
) {
    callback.callback(responseDevice.error, "", -1, -1)
}
