/*
 * Wraps a LoadCallback so that a successful response for an NVR setting first starts the
 * detection-option write with the stored lamp state and then goes on to the wrapped callback.
 * Loading events pass straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.CoroutineScope

class NvrSupplementLampCallback(
    private val delegate: LoadCallback,
    private val setting: DeviceForSetting,
    private val scope: CoroutineScope,
    private val deviceId: String,
    private val channel: Int,
    private val index: Int,
    private val lampState: Int
) : LoadCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0 && setting.isNVR) {
            // This runs before the delegate sees the response; failed responses and non-NVR
            // devices skip it.
            DeviceSettingWriter.applyDetectionOption(scope, deviceId, channel, index, lampState)
        }
        delegate.onResponse(response)
    }

    override fun onLoading() {
        delegate.onLoading()
    }
}
