/*
 * Reads message-push settings for several channels in one request and stores each channel's
 * enabled flag in the settings manager. One storage key is built per channel id, and all keys go
 * into a single MsgPushGet fetch. The reply's msgPush map is then looked up by the same keys.
 * Updates and the callback run on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun msgPushEnabledFetcher(
    deviceId: String, childId: Int, channelIds: IntArray,
    callback: (DevResponse) -> Unit
) {
    val deviceForSetting: DeviceForSetting =
        DeviceSettingManager.getDeviceForSetting(deviceId, -1, childId)
    // Filled in the same order as channelIds, so keys[index] matches channelIds[index] in the loop
    // below.
    val keys = ArrayList<String>()
    for (channelId in channelIds) {
        val key = TPDeviceInfoStorageContext.buildChannelKey(
            channelId, "chn1_msg_push_info",
            deviceForSetting.isNVR, deviceForSetting.isMultiSensorIPC
        )
        keys.add(key)
    }
    val devResponse: DevResponse =
        TPDeviceInfoStorageContext.fetchDevResponse(
            deviceId, -1, childId, MsgPushGet(
                CommonGetBean(
                    keys
                )
            )
        )
    withContext(Dispatchers.Main) {
        // Any non-negative error counts as success. The callback still gets the response when the
        // error is negative or parsing yields null.
        if (devResponse.error >= 0) {
            val resultBean: SettingInfoBean? =
                TPGson.fromJson(devResponse.data, SettingInfoBean::class.java)
            resultBean?.apply {
                for (index in channelIds.indices) {
                    val channelId = channelIds[index]
                    val key = keys.getOrNull(index)
                    if (key != null) {
                        // A channel missing from the reply counts as disabled
                        SettingManagerContext.setMsgPushEnabled(
                            msgPush?.get(key)?.enabled == "on",
                            deviceId,
                            channelId,
                            childId
                        )
                    }
                }
            }
        }
        callback(devResponse)
    }
}
