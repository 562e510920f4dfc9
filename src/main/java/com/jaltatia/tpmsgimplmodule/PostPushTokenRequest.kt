/*
 * Serializes the push-token bean to JSON with a default Gson instance and submits it to the cloud
 * postPushToken endpoint, returning the code and response pair.
 */
package com.jaltatia.tpmsgimplmodule

import com.google.gson.GsonBuilder
import com.jaltatia.tpmsgimplmodule.bean.PushTokenBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 向云端上报推送 token
 */
internal class PostPushTokenRequest(private val pushBean: PushTokenBean) {
    suspend operator fun invoke(): Pair<Int?, String?> {
        val gson = GsonBuilder().create()
        val postData = gson.toJson(pushBean)
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/", "postPushToken", postData
        )
    }
}
