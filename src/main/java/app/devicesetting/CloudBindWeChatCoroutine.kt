/*
 * Sends a WeChat bind request for one device channel through the cloud request helper and returns
 * the helper's result pair.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CommonWechatReqBean

suspend fun cloudBindWeChatCoroutine(
    deviceId: String?,
    channelId: Int,
    user: String?,
    name: String?,
    avatar: String?
): Pair<Int, String> {
    // A null device ID or user is sent as an empty string, and a negative channel is clamped, so
    // channel -1 is sent as 0.
    val req = CommonWechatReqBean(deviceId ?: "", channelId.coerceAtLeast(0), user ?: "", name, avatar)
    val channelName = DeviceSettingHelper.getChannelNameBridge(deviceId, channelId)
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/msg/msgAlarm/v1/",
        "bindWechat",
        req,
        "service.msgAlarmCloud",
        false,
        channelName
    )
}
