/*
 * Sends a request to turn a channel's Bluetooth on or off, then hands the response to
 * SetBlueToothInfoNotifier on the Main dispatcher. The request carries the "set" action and "on"
 * or "off" taken from enabled, and saveLocally is passed through to loadDeviceSettings unchanged.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfoRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetBlueToothInfoJob(
    private val cloudDeviceId: String,
    private val deviceType: Int,
    private val channelId: Int,
    private val enabled: Boolean,
    private val saveLocally: Boolean,
    private val callback: (Int) -> Unit
) {
    suspend fun run() {
        val response = TPDeviceInfoStorageContext.loadDeviceSettings(
            cloudDeviceId,
            deviceType,
            channelId,
            BlueToothInfoRequestBean(
                "set",
                BlueToothInfoRequestBean.BTInfo(
                    enable = BlueToothInfoRequestBean.EnableBean(if (enabled) "on" else "off")
                )
            ),
            saveLocally
        )
        // The stored-state update and the callback run only after the device call returns, and
        // both run on the Main dispatcher.
        withContext(Dispatchers.Main) {
            SetBlueToothInfoNotifier(
                response,
                cloudDeviceId,
                deviceType,
                channelId,
                enabled,
                callback
            ).run()
        }
    }
}
