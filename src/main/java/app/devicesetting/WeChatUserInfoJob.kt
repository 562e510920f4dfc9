/*
 * Requests the WeChat user info bound to a device channel from the alarm message cloud service,
 * and returns the result code and the raw body.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CommonWechatReqBean

suspend fun weChatUserInfoJob(cloudDeviceId: String, channelID: Int, uid: String): Pair<Int, String> {
    // A negative channel ID, such as -1, is sent as 0.
    val req = CommonWechatReqBean(cloudDeviceId, channelID.coerceAtLeast(0), uid)
    val bridge = DeviceSettingHelper.getChannelNameBridge(cloudDeviceId, channelID)
    return TPNetworkContext.submitCloudReqWithSubUrl("/msg/msgAlarm/v1/", "getWechatUserInfo", req, "service.msgAlarmCloud", bridge = bridge)
}
