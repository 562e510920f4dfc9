/*
 * Passes the request object itself rather than a JSON string, using submitCloudReqWithSubUrl on
 * the visitor v2 path of service.bizCloud.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingPeopleVisitPushPlanReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 查询人来访消息推送计划列表。
 *
 * @param req 请求体
 * @return Pair(resultCode, jsonResponseStr)
 */
internal suspend fun getPushPlanList(
    req: RingPeopleVisitPushPlanReq,
): Pair<Int, String> {
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/visitor/v2/", "getPushPlanList", req, "service.bizCloud"
    )
}
