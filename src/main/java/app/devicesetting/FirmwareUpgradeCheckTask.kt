/*
 * Asks the setting manager to check for a firmware upgrade on one device channel, then reports the
 * returned code through the callback. The check runs on whatever dispatcher called run. Only the
 * delivery moves to the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FirmwareUpgradeCheckTask(
        private val deviceId: String,
        private val channel: Int,
        private val type: Int,
        private val isNeedToCloud: Boolean,
        private val callback: DevCallback
) {
    public suspend fun run() {
        val errorCode = SettingManagerContext.checkFirmwareUpgrade(
                deviceId,
                channel,
                type,
                isNeedToCloud
        )
        // Switching to Dispatchers.Main means the callback runs on the Android main thread,
        // whichever dispatcher performed the check.
        withContext(Dispatchers.Main) {
            FirmwareUpgradeResultDelivery(callback, errorCode).run()
        }
    }
}
