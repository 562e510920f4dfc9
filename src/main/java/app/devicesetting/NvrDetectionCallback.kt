/*
 * Wraps a LoadCallback. An NVR response with error 0 first calls
 * SettingMsgDetectionImp.applyDetectionOption with the stored scope, ids, chnOpt and extra, then
 * the response is forwarded; onLoading passes straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.CoroutineScope

class NvrDetectionCallback(
    private val loadCallback: LoadCallback,
    private val setting: DeviceForSetting,
    private val scope: CoroutineScope,
    private val channelDeviceId: String,
    private val channelId: Int,
    private val chnOpt: Int,
    private val extra: Int
) : LoadCallback {
    override fun onResponse(response: DevResponse) {
        // Only error 0 counts here; non-NVR devices and any other error just forward the response.
        if (response.error == 0 && setting.isNVR) {
            SettingMsgDetectionImp.applyDetectionOption(scope, channelDeviceId, channelId, chnOpt, extra)
        }
        loadCallback.onResponse(response)
    }

    override fun onLoading() {
        loadCallback.onLoading()
    }
}
