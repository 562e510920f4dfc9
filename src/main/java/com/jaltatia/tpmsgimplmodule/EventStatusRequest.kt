/*
 * Suspending wrapper that submits the stored page request to the cloud getEventListByPage
 * endpoint, passing the forceClient flag and trace id, and returns the code and response pair.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.tpmsgimplmodule.bean.GetEventListByPageReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 向云端分页请求事件列表
 */
private class EventStatusRequest(
    private val reqBean: GetEventListByPageReq?,
    private val forceClient: Boolean, private val traceId: String?
) {
    suspend operator fun invoke(): Pair<Int?, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/index/v1/", "getEventListByPage", reqBean,
            "service.bizCloud", forceClient, traceId
        )
    }
}
