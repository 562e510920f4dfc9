/*
 * Splits the given push event types into two groups and tags them with the numbers 1 and 12. It
 * packs them with the device, channel, today flag and limit config into an on/off request, then
 * submits that request to the cloud service.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushOnOffReqBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList

suspend fun cloudSetMsgPushOnOffCoroutine(
    pushEventList: ArrayList<Int>,
    deviceId: String,
    channelId: Int,
    isToday: Boolean,
    config: CloudMsgPushLimitConfig?
): Pair<Int, String> {
    val pairPushList = SettingUtil.splitPushEventTypes(pushEventList)
    val req = CloudMsgPushOnOffReqBean(
        deviceId,
        if (channelId >= 0) (channelId + 1).toString() else null,
        isToday,
        arrayListOf(
            CloudMsgUnpushEventTypeList(1, pairPushList.first),
            CloudMsgUnpushEventTypeList(12, pairPushList.second)
        ),
        config
    )
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/",
        "setDeviceMsgOnOff",
        req,
        "service.cloud",
    )
}
