/*
 * Looks up the channel's cloud service name and submits a getPublicAccountInfo request to the
 * message alarm cloud. The result comes back as the code and text pair that
 * PublicAccountInfoHandler takes.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

/**
 * 公众号信息 - 流程类,执行 suspend 逻辑并导出为 pair 类型的 action
 */
class PublicAccountInfoRequest(
    private val deviceId: String,
    private val channel: Int
) {
    suspend operator fun invoke(): Pair<Int, String> {
        val cloudServiceName = DeviceSettingHelper.getChannelNameBridge(deviceId, channel)
        val pairResult = TPNetworkContext.submitCloudReqWithSubUrl(
            "/msg/msgAlarm/v1/",
            "getPublicAccountInfo",
            Any(),
            "service.msgAlarmCloud",
            false,
            cloudServiceName
        )
        return pairResult
    }
}
