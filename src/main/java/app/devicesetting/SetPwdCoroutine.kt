/*
 * Changes a channel's device password through the device-info storage in the caller's coroutine
 * context. It then switches to the main dispatcher to deliver the result code to the status
 * listener.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import app.device.callback.StatusListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetPwdCoroutine(
    private val devId: String,
    private val channelId: Int,
    private val oldPwd: String,
    private val newPwd: String,
    private val listener: StatusListener
) {
    suspend operator fun invoke() {
        val result = TPDeviceInfoStorageContext.setDevPassword(devId, channelId, oldPwd, newPwd)
        // The listener is always called, whether or not the password change succeeded.
        withContext(Dispatchers.Main) { SetPwdFinishCoroutine(listener, result).invoke() }
    }
}
