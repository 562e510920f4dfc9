/*
 * Suspending call that posts the prepared request string to the message cloud's sub-type info
 * endpoint and returns the raw code and response.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 按消息子类型向云端请求未定义消息的信息
 */
private class UndefinedMsgRequest(private val requestData: String) {
    suspend operator fun invoke(): Pair<Int?, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/msg/msgPush/v1/getInfoListByMsgSubTypes",
            "", requestData, "service.messageCloud"
        )
    }
}
