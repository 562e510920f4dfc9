/*
 * Wraps a DevCallback so that a successful response for an NVR setting first starts the
 * detection-settings write for the same device, channel and index. The response is then forwarded,
 * and loading events pass straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.CoroutineScope

class NvrSyncCallback(
    private val delegate: DevCallback,
    private val setting: DeviceForSetting,
    private val scope: CoroutineScope,
    private val deviceId: String,
    private val channel: Int,
    private val index: Int
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        // The delegate still gets every response, whether this write runs or not.
        if (response.error == 0 && setting.isNVR()) {
            DeviceSettingWriter.applyDetectionSettings(scope, deviceId, channel, index)
        }
        delegate.onResponse(response)
    }

    override fun onLoading() {
        delegate.onLoading()
    }
}
