/*
 * Reloads one channel of a device and hands the DevResponse to the callback on the main thread,
 * whatever its error.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun nvrChannelReloadLambda(
    deviceForSetting: DeviceForSetting,
    channelId: Int,
    requestId: Int,
    callback: DevCallback
) {
    val channelBean = deviceForSetting.getChannelBeanByID(channelId)
    // A channel with no bean for this id is treated like a foreign one and gets only its device
    // model reloaded.
    val response = if (channelBean != null && channelBean.isOurOwnDevice) {
        DeviceSettingManager.reloadDeviceInfo(deviceForSetting.cloudDeviceID, requestId, channelId, true)
    } else {
        DeviceSettingManager.reloadChannelDeviceModel(deviceForSetting.cloudDeviceID, requestId, channelId)
    }

    withContext(Dispatchers.Main) {
        callback.onResponse(response)
    }
}
