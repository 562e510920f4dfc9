/*
 * Wraps a device callback. When a response succeeds and the setting is an NVR, the detection
 * option for the stored device, channel, event type and enable value is applied in the IO scope
 * before the response is forwarded. Loading notifications pass straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.CoroutineScope

class NvrAwareResponseCallback(
    private val callback: DevCallback,
    private val setting: DeviceForSetting,
    private val ioScope: CoroutineScope,
    private val deviceId: String,
    private val channelId: Int,
    private val eventType: Int,
    private val enable: Int
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0 && setting.isNVR) {
            DeviceSettingHelper.applyDetectionOption(ioScope, deviceId, channelId, eventType, enable)
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
