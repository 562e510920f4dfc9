/*
 * Logs the call and delegates loading of the device setting info to TPDeviceInfoStorageContext,
 * passing the callback and the cancelable request handle.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.CancelableRequestJni
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.log.TPLog

internal class LoadSettingsRequest(
    private val callback: LoadSettingsCallback,
    private val request: CancelableRequestJni,
) {
    fun execute() {
        TPLog.d("LoadSettings", "reqLoadSettingInfo")
        TPDeviceInfoStorageContext.loadDevSettingInfo(callback, request)
    }
}
