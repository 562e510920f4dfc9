/*
 * Sends the WeChat authorization code, with the client's app type, terminal id and model, to the
 * cloud's WeChat login endpoint and returns the raw response pair.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.WechatLoginReqBean

class WechatLoginRequestContinuation(private val code: String) {

    @Suppress("NAME_SHADOWING")
    suspend operator fun invoke(): Pair<Int, String?> {
        val token2 = WechatLoginReqBean(
            this.code,
            TPNetworkContext.clientInfo.appType,
            TPNetworkContext.clientInfo.terminalId,
            TPNetworkContext.clientInfo.model
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "loginByWeChat",
            token2
        )
    }

}
