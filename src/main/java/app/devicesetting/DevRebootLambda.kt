/*
 * Runs a reboot flow, reporting each stage to the StatusCallback on the main thread. After marking
 * the device offline and waiting 20 seconds, it polls every 2 seconds until the device or channel
 * is back or 70 seconds have passed since startMs.
 */
package app.devicesetting

import android.util.Log
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun devRebootLambda(
    cloudDeviceId: String,
    channelId: Int,
    requestId: Int,
    deviceForSetting: DeviceForSetting,
    startMs: Long,
    callback: StatusCallback
) {
    var response = DeviceSettingManager.queryDevState(cloudDeviceId, channelId, requestId)
    // A negative error ends the flow before anything is marked offline.
    if (response.error < 0) {
        withContext(Dispatchers.Main) { callback.onRequestFailure(response.error) }
        return
    }

    withContext(Dispatchers.Main) { callback.onRequestSuccess() }

    var result = TPDeviceInfoStorageContext.setOnlineStatus(cloudDeviceId, channelId, requestId, 0)
    if (result < 0) {
        withContext(Dispatchers.Main) { callback.onRebootFailure() }
        return
    }

    delay(20000L)

    // Poll until the device (or channel) is back online or the time limit is reached
    while (true) {
        Log.d("Reboot", "Device reconnecting...")
        var reconnected = false
        // A negative channelId means the whole device; otherwise this channel must appear online
        // in deviceForSetting's channel list.
        if (channelId < 0) {
            response = DeviceSettingManager.reloadDeviceInfo(cloudDeviceId, requestId, channelId)
            if (response.error >= 0) reconnected = true
        } else {
            result = TPDeviceInfoStorageContext.requestChannelInfo(cloudDeviceId, requestId)
            if (result == 0) {
                for (channelBean in deviceForSetting.channelList) {
                    if (channelBean.channelID == channelId && channelBean.isOnline) {
                        reconnected = true
                        break
                    }
                }
            }
        }
        if (reconnected) {
            Log.d("Reboot", "reconnect success")
            result = TPDeviceInfoStorageContext.setOnlineStatus(cloudDeviceId, channelId, requestId, 1)
            break
        }

        Log.d("Reboot", "reconnect fail")
        // The limit counts from startMs, so the 20 second wait uses part of it, leaving at most
        // about 50 seconds of polling.
        if (System.currentTimeMillis() - startMs >= 70000L) {
            result = -1
            break
        }

        delay(2000L)
    }

    // After a reconnect this holds the final setOnlineStatus result, so a negative return there
    // also reports failure.
    if (result < 0) {
        withContext(Dispatchers.Main) { callback.onReconnectFailure() }
    } else {
        withContext(Dispatchers.Main) { callback.onReconnectSuccess() }
    }
}
