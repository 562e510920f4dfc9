/*
 * Changes a device's HTTP port through the setting manager, then passes the result to the
 * listener's onFinish on the main thread.
 */
package app.devicesetting

import app.device.callback.StatusListener
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun modifyDeviceHttpPortCoroutine(
    deviceId: String,
    channelId: Int,
    httpPort: Int,
    statusListener: StatusListener
) {
    val result = SettingManagerContext.modifyDeviceHttpPort(deviceId, channelId, httpPort)

    withContext(Dispatchers.Main) {
        statusListener.onFinish(result)
    }
}
