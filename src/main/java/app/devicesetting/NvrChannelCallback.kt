/*
 * Wraps a callback so that a successful response for an NVR device first calls
 * applyDetectionOption for each listed channel, and only then forwards the response. Loading
 * events are passed straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.CoroutineScope

internal class NvrChannelCallback(
    private val callback: DevCallback,
    private val setting: DeviceForSetting,
    private val channels: ArrayList<Int>,
    private val scope: CoroutineScope,
    private val deviceId: String,
    private val type: Int,
    private val resourceType: Int
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        // Only error 0 triggers the per-channel step; any other code is forwarded unchanged, and
        // an empty channel list applies nothing.
        if (response.error == 0) {
            if (setting.isNVR) {
                for (chan in channels) {
                    DeviceSettingHelper.applyDetectionOption(scope, deviceId, type, resourceType, chan)
                }
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
