/*
 * Tells the setting manager to stop NVR diagnosis for one device channel, suspending until that
 * call returns.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class StopNvrDiagnoseTask(
        private val deviceId: String,
        private val channel: Int
) {
    suspend fun run() {
        SettingManagerContext.stopNvrDiagnose(deviceId, channel)
    }
}
