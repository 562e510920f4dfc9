/*
 * Sends the push on/off switch for a device channel to the cloud alarm service and returns the
 * code and body pair that PushOnResultHandler takes.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.UpdatePushOnOffReqBean

/**
 * 更新云端推送开关
 */
suspend fun updatePushOnOff(
    devId: String,
    chnId: Int,
    cloudDevInfo: String,
    pushOn: Boolean
): Pair<Int, String> {
    // The channel is clamped to 0 or above in the body, as in cloudGetPackageDetConfig.
    val reqBean = UpdatePushOnOffReqBean(devId, chnId.coerceAtLeast(0), cloudDevInfo, pushOn)
    // This lookup uses the unclamped chnId, and its result is passed as requestFromCloud.
    val guid = DeviceSettingHelper.getChannelNameBridge(devId, chnId)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/msg/msgAlarm/v1/",
        "updatePushOnOff",
        reqBean,
        "service.msgAlarmCloud",
        requestFromCloud = guid
    )
}
