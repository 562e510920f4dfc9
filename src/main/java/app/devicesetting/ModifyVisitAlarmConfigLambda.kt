/*
 * Sends the request object on the visitor v2 path of service.bizCloud under the modifyAlarmConfig
 * call name and returns the result pair as received.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingAlarmConfigReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 调用云端接口修改到访通知配置。
 *
 * @param req 修改请求体
 * @return Pair(resultCode, jsonResponseStr)
 */
internal suspend fun modifyVisitAlarmConfig(
    req: RingAlarmConfigReq,
): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/visitor/v2/", "modifyAlarmConfig", req, "service.bizCloud"
    )
}
